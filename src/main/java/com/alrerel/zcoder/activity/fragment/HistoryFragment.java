/*
 * Shows a list of history events, each with a year image, a picture and a description, first from
 * the file cache and then from a network refresh. onCreateView wires HistoryAdapter to the
 * ListView, calls loadView to show the cached HistoryInfo, then loadData, which fetches a JSON
 * array, saves it to the cache and calls loadView again. The adapter reads the shared mList field,
 * which loadView replaces each time. Tapping a picture opens PhotoActivity with every item's
 * original image URL and the tapped index. The sync menu item spins while a request runs and
 * closeAnimation stops it.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.activity.photo.PhotoActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.history.HistoryInfo;
import com.alrerel.zcoder.data.model.history.HistoryItemInfo;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 大事记Fragment
 */
public class HistoryFragment extends BaseFragment {
	/**
	 * Rebuilt by loadView as a fresh list, empty when nothing is cached; null only before the
	 * first loadView.
	 */
	private List<HistoryItemInfo> mList;
	private ListView mListView;
	// 菜单
	private Menu mMenu;
	// Adapter
	private HistoryAdapter mHistoryInfoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentVIew = inflater.inflate(R.layout.fragment_history, container,
				false);
		findViews();
		loadView();
		loadData();
		return mContentVIew;
	}

	private void findViews() {
		mListView = (ListView) mContentVIew.findViewById(android.R.id.list);
		// The adapter is set before loadView, which needs it for notifyDataSetChanged.
		mHistoryInfoAdapter = new HistoryAdapter();
		mListView.setAdapter(mHistoryInfoAdapter);
	}

	@Override
	public String getTitle() {
		return getString(R.string.navigation_history);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		// Kept for the posted animation runnables; while it is null they do nothing.
		this.mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sync:
			loadData();
			break;
		}
		return true;
	}

	/**
	 * 开始同步动画
	 */
	private void startSyncAnimation() {
		// Runs on the UI thread through the content view's message queue.
		mContentVIew.post(new Runnable() {

			@Override
			public void run() {
				if (mMenu != null) {
					MenuItem menuItem = mMenu.findItem(R.id.action_sync);
					ImageView iv = (ImageView) getActivity()
							.getLayoutInflater().inflate(R.layout.menu_sync,
									null);
					menuItem.setActionView(iv);
					Animation rotation = AnimationUtils.loadAnimation(
							getContext(), R.anim.menu_sync);
					rotation.setRepeatCount(Animation.INFINITE);
					iv.startAnimation(rotation);
					menuItem.setActionView(iv);
				}
			}
		});
	}

	/**
	 * 关闭同步动画
	 */
	private void closeAnimation() {
		// Stopping is delayed by one second (1000 ms) after the call.
		mContentVIew.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mMenu != null) {
					MenuItem menuItem = mMenu.findItem(R.id.action_sync);
					if (menuItem != null && menuItem.getActionView() != null) {
						menuItem.getActionView().clearAnimation();
						menuItem.setActionView(null);
					}
				}
			}
		}, 1000);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		startSyncAnimation();

		final String url = "http://203.0.113.10/api/events";
		RequestParams params = new RequestParams();
		// Screen size comes from ScreenUtils.getScreenDpiSize and is passed as given.
		params.put("pixels", ScreenUtils.getScreenDpiSize(mContext));
		HttpUtils.getInstance().get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.v(getClass().getName(), url + ": " + new String(responseBody));

				// For any other success code the cache is kept, and loadView below still refreshes
				// the list and stops the spinner.
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						JSONArray jsonArray = new JSONArray(new String(
								responseBody));
						List<HistoryItemInfo> list = gson
								.fromJson(
										jsonArray.toString(),
										new TypeToken<List<HistoryItemInfo>>() {
										}.getType());
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setHistoryItemInfoList(list);
						DataFileCacheManager.getInstance(mContext).saveData(
								historyInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Shows what was saved to the cache, not the parsed list directly.
				loadView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the list keeps its current items.
				closeAnimation();
			}
		});
	}

	/**
	 * 加载视图
	 */
	private void loadView() {
		closeAnimation();
		
		// A copy, so the adapter never holds the cached object's own list and never sees a null
		// list.
		List<HistoryItemInfo> list = new ArrayList<HistoryItemInfo>();
		// 获取数据缓存
		HistoryInfo historyInfo = DataFileCacheManager.getInstance(mContext)
				.getData(HistoryInfo.class);
		if (historyInfo != null) {
			List<HistoryItemInfo> tempList = historyInfo
					.getHistoryItemInfoList();
			if (tempList != null) {
				list.addAll(tempList);
			}
		}

		this.mList = list;

		mHistoryInfoAdapter.notifyDataSetChanged();
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public HistoryItemInfo getItem(int position) {
			// Gives null for an out-of-range position or a missing list.
			return (mList != null && position > -1 && position < mList.size()) ? mList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row already carries its ViewHolder in the tag, so inflating and lookups
			// happen only for new rows.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_history, null);
				ViewHolder holder = new ViewHolder();
				holder.imgContent = (ImageView) v
						.findViewById(R.id.ImageView_History_Content);
				holder.imgTime = (ImageView) v
						.findViewById(R.id.ImageView_History_Time);
				holder.tvContent = (TextView) v
						.findViewById(R.id.TextView_History_Content);
				v.setTag(holder);
			}

			HistoryItemInfo historyItemInfo = getItem(position);
			ViewHolder holder = (ViewHolder) v.getTag();
			// Set again on every bind because a recycled row may now show a different position.
			holder.imgContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mList != null) {
						// The viewer gets every item's original image URL in list order, so the
						// tapped position is also its index there.
						ArrayList<String> photoInfoList = new ArrayList<String>();
						for (HistoryItemInfo item : mList) {
							photoInfoList.add(item
									.getDesc_original_image_url());
						}
						Intent i = new Intent(mContext, PhotoActivity.class);
						i.putExtra("photo_info", photoInfoList);
						i.putExtra("photo_init_index", position);
						i.putExtra("title", getTitle());
						// 执行动画
						ActivityOptionsCompat compat = ActivityOptionsCompat
								.makeScaleUpAnimation(v, 0, 0, 0, 0);
						ActivityCompat.startActivity(getActivity(), i,
								compat.toBundle());
					}
				}
			});

			// Glide is bound to the fragment, so its loads follow the fragment's lifecycle.
			Glide.with(HistoryFragment.this).load(historyItemInfo.getYear_image_url()).into(holder.imgTime);
			Glide.with(HistoryFragment.this).load(historyItemInfo.getDesc_original_image_url()).into(holder.imgContent);
			holder.tvContent.setText(historyItemInfo.getDesc());
			return v;
		}

	}

	/**
	 * Caches a row's child views in its tag so findViewById runs only once per row.
	 */
	class ViewHolder {
		ImageView imgContent;
		ImageView imgTime;
		TextView tvContent;
	}
}
