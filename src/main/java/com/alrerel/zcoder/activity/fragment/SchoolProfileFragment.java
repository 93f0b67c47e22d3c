/*
 * Shows school profile entries as swipeable pages, one per item, filled from a cached
 * SchoolProfileInfo and refreshed from the network. onCreateView first shows whatever is cached
 * through loadView. loadData then requests the list, stores the parsed result through
 * DataFileCacheManager and calls loadView again, so the adapter rereads the cache. The adapter
 * reads the mShcoolProfileInfo field on every call, so replacing that field and calling
 * notifyDataSetChanged refreshes the pages. The sync menu item repeats the request, and its action
 * view shows a rotating image while a request runs.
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
import com.alrerel.zcoder.data.model.shcoolprofile.SchoolProfileInfo;
import com.alrerel.zcoder.data.model.shcoolprofile.SchoolProfileItemInfo;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;
import com.alrerel.zcoder.widget.htmltextview.HtmlTextView;

import java.util.List;

import org.json.JSONArray;

public class SchoolProfileFragment extends BaseFragment {
    /**
     * Last snapshot read from the cache by loadView. It is null until something has been cached,
     * and the adapter then reports zero pages.
     */
    private SchoolProfileInfo mShcoolProfileInfo;

    private SchoolProfileAdapter mAdapter;
    private ViewPager mViewPager;

    /**
     * View Pager Adapter
     */
    class SchoolProfileAdapter extends PagerAdapter {
        private Context mContext;

        public SchoolProfileAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so a page matches
            // its key only by identity.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            List<SchoolProfileItemInfo> list = null;
            if (mShcoolProfileInfo != null) {
                list = mShcoolProfileInfo.getList();
            }
            // Counts zero both when no profile info is loaded and when its list is null.
            return list != null ? list.size() : 0;
        }

        private SchoolProfileItemInfo getItem(int postion) {
            List<SchoolProfileItemInfo> list = null;
            if (mShcoolProfileInfo != null) {
                list = mShcoolProfileInfo.getList();
            }
            // The range check goes through getCount, which rereads the same list, so list is
            // non-null whenever the index passes. Out-of-range positions give null.
            return postion > -1 && postion < getCount() ? list.get(postion) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The page view was its own key, so the key object is the view to detach.
                container.removeView((View) object);
            } catch (Exception e) {
            }
        }

        // Forces all pages to be rebuilt on notifyDataSetChanged(), so loadView refreshes pages
        // that are already showing.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated and added to the container even if no item is found, in which
            // case the layout's default content is shown.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_schoolprofile, null);
            container.addView(view);
            SchoolProfileItemInfo schoolProfileItemInfo = getItem(position);
            if (schoolProfileItemInfo != null) {
                ImageView imgSchoolProfile = (ImageView) view.findViewById(R.id.ImageView_School_Profile);
                TextView tvSchoolProfileName = (TextView) view.findViewById(R.id.TextView_School_Profile_Name);
                TextView tvSchoolProfileAliasName = (TextView) view.findViewById(R.id.TextView_School_Profile_Alias_Name);
                HtmlTextView tvProfileDesc = (HtmlTextView) view.findViewById(R.id.TextView_School_Profile_Desc);
                // The same placeholder shows while the image loads and when loading fails.
                Glide.with(mContext).load(schoolProfileItemInfo.getImage_url()).placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder).into(imgSchoolProfile);
                tvSchoolProfileName.setText(schoolProfileItemInfo.getName());
                tvSchoolProfileAliasName.setText(schoolProfileItemInfo.getEn_name());
                // The description is rendered as HTML, and images inside it are fetched remotely
                // by RemoteImageGetter.
                tvProfileDesc.setHtmlFromString(schoolProfileItemInfo.getContent(), new HtmlTextView.RemoteImageGetter());

            }
            return view;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentVIew = inflater.inflate(R.layout.fragment_schoolprofile, null);
        // findViews must run before initViews, which sets the adapter on mViewPager. loadView must
        // follow initViews because it calls notifyDataSetChanged on mAdapter. Showing the cache
        // before loadData means pages appear without waiting for the network.
        findViews();
        initViews();
        loadView();
        loadData();
        return mContentVIew;
    }

    private void initViews() {
        mAdapter = new SchoolProfileAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_schoolprofile);
    }

    private void findViews() {
        mViewPager = (ViewPager) mContentVIew.findViewById(R.id.ViewPager);
    }

    /**
     * Set in onCreateOptionsMenu. The spinner methods do nothing while it is still null.
     */
    private Menu mMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync: {
                loadData();
            }
            break;
        }
        // Returns false for every item, including the sync action after it has started loadData.
        return false;
    }

    private void loadData() {
        // Starts the spinner before the request; loadView, or a failure, later stops it through
        // closeAnimation.
        startSyncAnimation();

        // Screen size in dip is sent as "WIDTHxHEIGHT", e.g. a 360 by 640 dip screen gives
        // "360x640".
        Point point = ScreenUtils.getScreenDimensionsInDIP(mContext);
        String pixels = point.x + "x" + point.y;
        RequestParams params = new RequestParams();
        params.put("pixels", pixels);
        HttpUtils.getInstance().get("http://203.0.113.10/api/college_descs", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.v(getClass().getName(), "http://203.0.113.10/api/college_descs: " + new String(responseBody));
                // Only status 200 is parsed. Any other success status skips straight to loadView
                // with the old cache.
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        // The body is parsed as a JSONArray before Gson reads it, so a body that
                        // is not a JSON array throws here, is caught, and leaves the cache
                        // unchanged.
                        JSONArray array = new JSONArray(new String(responseBody));
                        List<SchoolProfileItemInfo> schoolProfileItemInfoList = gson.fromJson(array.toString(), new TypeToken<List<SchoolProfileItemInfo>>() {
                        }.getType());

                        SchoolProfileInfo schoolProfileInfo = new SchoolProfileInfo();
                        schoolProfileInfo.setList(schoolProfileItemInfoList);
                        // The new list reaches the pager only through the cache, which loadView
                        // reads back below.
                        DataFileCacheManager.getInstance(mContext).saveData(schoolProfileInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when parsing failed, so the pages then show the previously cached data
                // and the spinner is stopped.
                loadView();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only stops the spinner. The pages keep their current data.
                closeAnimation();
            }
        });
    }

    private void startSyncAnimation() {
        // Posted to the view's queue, so the check of mMenu happens when the runnable runs rather
        // than at the time of the call.
        mContentVIew.post(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem menuItem = mMenu.findItem(R.id.action_sync);
                    // Each start inflates a fresh ImageView as the sync item's action view.
                    // closeAnimation later removes it.
                    ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
                    menuItem.setActionView(iv);
                    Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
                    // Repeats until closeAnimation clears the animation and removes the view.
                    rotate.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(rotate);
                    menuItem.setActionView(iv);
                }
            }
        });
    }

    private void closeAnimation() {
        // Runs 1000 ms after loadView or a failed request, so the spinner stays visible for at
        // least that long, even when the data comes from the cache.
        mContentVIew.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem menuItem = mMenu.findItem(R.id.action_sync);
                    // The action view may already be gone, e.g. when no spinner was started
                    // because mMenu was null at that time.
                    if (menuItem != null && menuItem.getActionView() != null) {
                        menuItem.getActionView().clearAnimation();
                        menuItem.setActionView(null);
                    }
                }
            }
        }, 1000);

    }

    private void loadView() {
        closeAnimation();
        // getData may return null when nothing is cached, which leaves the pager with zero pages.
        SchoolProfileInfo schoolProfileInfo = DataFileCacheManager.getInstance(mContext).getData(SchoolProfileInfo.class);
        this.mShcoolProfileInfo = schoolProfileInfo;
        mAdapter.notifyDataSetChanged();

    }
}
