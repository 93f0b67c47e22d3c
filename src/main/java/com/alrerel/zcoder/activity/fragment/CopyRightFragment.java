package com.alrerel.zcoder.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.CopyRightInfo;
import com.alrerel.zcoder.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CopyRightFragment extends BaseFragment {

	private TextView mTvCopyRightName;
	private CopyRightInfo mCopyRightInfo;
	private Menu mMenu;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentVIew = inflater.inflate(R.layout.fragment_copyright, container, false);
		findViews();
		// Drawing the cached text first gives the screen content before the request answers.
		loadView();
		loadData();
		return mContentVIew;
	}

	private void findViews() {
		mTvCopyRightName = (TextView) mContentVIew.findViewById(R.id.TextView_CopyRight_Name);
	}

	@Override
	public String getTitle() {
		return getString(R.string.navigation_copyrightinfo);
	}

	private void loadData() {
		startSyncAnimation();
		HttpUtils.getInstance().get("http://203.0.113.10/api/copyrights", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.v(this.getClass().getName(), "http://203.0.113.10/api/copyrights" + ": " + new String(responseBody));
				// A status other than 200 keeps the old cache, but the text is still redrawn from
				// it and the spinner is stopped.
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						// Parsing into a JSONObject first makes a body that is not a JSON object
						// throw here, so the cache keeps its previous value.
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						CopyRightInfo copyRightInfo = gson.fromJson(jsonObject.toString(), CopyRightInfo.class);
						DataFileCacheManager.getInstance(mContext).saveData(copyRightInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				loadView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeAnimation();
			}
		});

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sync:
			loadData();
			break;
		}
		return true;
	}

	private void startSyncAnimation() {
		mContentVIew.post(new Runnable() {
			@Override
			public void run() {
				if (mMenu != null) {
					MenuItem menuItem = mMenu.findItem(R.id.action_sync);
					ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
					menuItem.setActionView(iv);
					Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
					rotation.setRepeatCount(Animation.INFINITE);
					iv.startAnimation(rotation);
					menuItem.setActionView(iv);
				}
			}
		});
	}

	/**
	 * The 1000 ms delay keeps the spinner visible for about a second, even when loadView returns
	 * at once.
	 */
	private void closeAnimation() {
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

	private void loadView() {
		// The clear is posted before the cache read, so the spinner stops whether or not cached
		// data exists.
		closeAnimation();
		CopyRightInfo copyRightInfo = DataFileCacheManager.getInstance(mContext).getData(CopyRightInfo.class);
		// With nothing cached, the TextView keeps the text from its layout.
		if (copyRightInfo != null) {
			mTvCopyRightName.setText(copyRightInfo.getDesc());
		}
	}

}
