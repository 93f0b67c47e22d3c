/*
 * Shows the former deans as swipeable pages, first from the local file cache and then from a
 * network refresh. onCreateView builds a ViewPager with FormerDeanPagerAdapter, calls loadView to
 * show whatever DeanInfo is cached, then calls loadData, which fetches a JSON array, saves it to
 * the cache and calls loadView again. The adapter reads the shared mDeanInfo field, so each
 * refresh only replaces that field and notifies the pager. The sync menu item spins while a
 * request runs and is stopped by closeAnimation.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.dean.DeanInfo;
import com.alrerel.zcoder.data.model.dean.DeanItemInfo;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;

/**
 * 历任院长Fragment
 */
public class FormerDeanFragment extends BaseFragment {
	private ViewPager mViewPager;
	/**
	 * Last DeanInfo read from the cache; null until loadView runs or when nothing is cached, which
	 * the adapter treats as zero pages.
	 */
	private DeanInfo mDeanInfo;
	// 菜单
	private Menu mMenu;
	// Adapter
	private FormerDeanPagerAdapter mAdapter;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		mContentVIew = inflater.inflate(R.layout.fragment_formerdean, null);
		findViews();
		initViews();
		// Cached data is shown before the request so the pager is filled without waiting for the
		// network.
		loadView();
		loadData();
		return mContentVIew;
	}

	private void initViews() {
		mAdapter = new FormerDeanPagerAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public String getTitle() {
		return getString(R.string.navigation_formerdean);
	}

	private void findViews() {
		mViewPager = (ViewPager) mContentVIew.findViewById(R.id.ViewPager);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		// Kept so the posted animation runnables can find the sync item later; they skip their
		// work while this is still null.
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
		// Posted to the content view's queue rather than run at once, so the action view is set on
		// the UI thread.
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
					// Repeats forever; only closeAnimation removes the action view and clears the
					// animation.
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
		// The spinner is stopped one second (1000 ms) after this call, not at once.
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
		
		Point point = ScreenUtils.getScreenDimensionsInDIP(mContext);
		final String url = "http://203.0.113.10/api/deans";
		RequestParams params = new RequestParams();
		// Sent as "widthxheight" in DIP, for example a 360 by 640 screen gives "360x640".
		params.put("pixels", point.x + "x" + point.y);
		HttpUtils.getInstance().get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.v(getClass().getName(), url + ": " + new String(responseBody));

				// Any other success code skips parsing and keeps the existing cache, but loadView
				// below still runs and stops the spinner.
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						JSONArray jsonArray = new JSONArray(new String(
								responseBody));
						List<DeanItemInfo> list = gson
								.fromJson(
										jsonArray.toString(),
										new TypeToken<List<DeanItemInfo>>() {
										}.getType());
						DeanInfo deanInfo = new DeanInfo();
						deanInfo.setList(list);
						DataFileCacheManager.getInstance(mContext).saveData(
								deanInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Re-reads from the cache rather than using the parsed list, so the pager always
				// shows what was last saved.
				loadView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request leaves mDeanInfo and the pages unchanged.
				closeAnimation();
			}
		});
	}

	/**
	 * 加载视图
	 */
	private void loadView() {
		closeAnimation();
		
		// 获取数据缓存
		DeanInfo deanInfo = DataFileCacheManager.getInstance(mContext).getData(
				DeanInfo.class);
		// Replaced wholesale; the adapter has no copy of its own.
		mDeanInfo = deanInfo;

		mAdapter.notifyDataSetChanged();
	}

	class FormerDeanPagerAdapter extends PagerAdapter {
		private Context mContext;

		public FormerDeanPagerAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own root view, because instantiateItem returns that view.
			return view == object;
		}

		@Override
		public int getCount() {
			List<DeanItemInfo> list = null;
			if (mDeanInfo != null) {
				list = mDeanInfo.getList();
			}
			return list != null ? list.size() : 0;
		}

		private DeanItemInfo getItem(int postion) {
			List<DeanItemInfo> list = null;
			if (mDeanInfo != null) {
				list = mDeanInfo.getList();
			}
			// Positions outside 0..count-1, or no data, give null, and instantiateItem then leaves
			// the page unfilled.
			return (postion > -1 && postion < getCount()) ? list.get(postion) : null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Any exception from removing the page is swallowed.
				container.removeView((View) object);
			} catch (Exception e) {
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the ViewPager to drop and rebuild every page on notifyDataSetChanged, so a
			// refresh never shows stale pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_formerdean, null);
			container.addView(v);
			
			DeanItemInfo deanItemInfo = getItem(position);
			if (deanItemInfo != null){
				ImageView imgFormerDean = (ImageView) v.findViewById(R.id.ImageView_FormerDean);
				TextView tvFormerName = (TextView) v.findViewById(R.id.TextView_FormerDean_Name);
				TextView tvFormerBirthDay = (TextView) v.findViewById(R.id.TextView_FormerDean_BirthDay);
				TextView tvFormerDesc = (TextView) v.findViewById(R.id.TextView_FormerDean_Desc);
				
				Glide.with(mContext).load(deanItemInfo.getAvatar_url()).placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder).into(imgFormerDean);
				tvFormerName.setText(deanItemInfo.getName());
				// Dates are shown as "(birthday-deathday)", for example "(1900-1980)".
				tvFormerBirthDay.setText("(" + deanItemInfo.getBirthday() + "-" + deanItemInfo.getDeathday() + ")");
				tvFormerDesc.setText(deanItemInfo.getDesc());
			}
			
			return v;
		}
	}
}
