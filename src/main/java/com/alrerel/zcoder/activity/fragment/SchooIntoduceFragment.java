/*
 * Shows introduction pages, one per item, in a ViewPager and keeps a side menu in step with it
 * through EventBus. Each load first rebuilds the pages from whatever the data cache holds. It then
 * asks the server for fresh items, writes them to the cache and rebuilds again, so the adapter is
 * fed from the cache and never straight from the network. Page swipes post the selected index out,
 * SelectRightMenuEvent moves the pager in, and RefreshRightMenuEvent is posted after every
 * rebuild. The sync menu item spins while a request runs and is reset by a delayed task.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import com.alrerel.zcoder.activity.event.OpenRightMenuEvent;
import com.alrerel.zcoder.activity.event.RefreshRightMenuEvent;
import com.alrerel.zcoder.activity.event.SelectRightMenuEvent;
import com.alrerel.zcoder.activity.event.SelectRightMenuItemEvent;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.schoolintoduce.SchoolIntoduceInfo;
import com.alrerel.zcoder.data.model.schoolintoduce.SchoolIntoduceItemInfo;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;

/**
 * 学校简介
 */
public class SchooIntoduceFragment extends BaseFragment {
    private ViewPager mViewPager;
    private SchoolIntoducePagerAdapter mAdapter;
    /**
     * Replaced on every loadView and read by the adapter on each count and page request, so it
     * must be set before notifyDataSetChanged is called.
     */
    private SchoolIntoduceInfo mSchoolIntoduceInfo;
    /**
     * Set only in onCreateOptionsMenu; both animation tasks check it when they run and skip the
     * icon while it is still null.
     */
    private Menu mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加入EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销EventBus
        EventBus.getDefault().unregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentVIew = inflater.inflate(R.layout.fragment_schoolintoduce, null);
        // The pager must be found before the adapter is attached, and the adapter must exist
        // before loadView calls notifyDataSetChanged. Cached content is drawn before loadData
        // starts the request.
        findViews();
        initViews();
        loadView();
        loadData();
        return mContentVIew;
    }

    private void initViews() {
        mAdapter = new SchoolIntoducePagerAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_schoolintroduce);
    }

    private void findViews() {
        mViewPager = (ViewPager) mContentVIew.findViewById(R.id.ViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Publishes the index of every newly selected page, including changes made through
                // setCurrentItem in onEvent below.
                EventBus.getDefault().post(new SelectRightMenuItemEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_intoduce, menu);
        // Kept so the posted animation tasks can find the sync item later.
        mMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                loadData();
                break;
            case R.id.action_right_menu:
                EventBus.getDefault().post(new OpenRightMenuEvent());
                break;
            default:
                break;
        }

        return false;
    }

    private void startSyncAnimation() {
        // Posting defers the work to the UI thread's queue until after the current call returns,
        // by which time the options menu may have been created.
        mContentVIew.post(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem item = mMenu.findItem(R.id.action_sync);
                    ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
                    item.setActionView(iv);
                    Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
                    // The rotation repeats without end; only closeAnimation clearing it and
                    // removing the action view stops it.
                    rotation.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(rotation);
                    item.setActionView(iv);
                }
            }
        });
    }

    /**
     * Runs 1000 ms after each loadView call or failed request. This includes the call from
     * onCreateView, which happens before loadData starts the spinner.
     */
    private void closeAnimation() {
        mContentVIew.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem item = mMenu.findItem(R.id.action_sync);
                    // A run with no action view installed, such as the one from the first
                    // loadView, changes nothing.
                    if (item != null && item.getActionView() != null) {
                        item.getActionView().clearAnimation();
                        item.setActionView(null);
                    }
                }
            }
        }, 1000);
    }

    private void loadData() {
        startSyncAnimation();

        Point p = ScreenUtils.getScreenDimensionsInDIP(mContext);
        // The DIP screen size is sent as width, an x, then height; a 360 by 640 screen gives
        // pixels=360x640.
        String pixels = p.x + "x" + p.y;
        RequestParams params = new RequestParams();
        params.put("pixels", pixels);
        HttpUtils.getInstance().get("http://203.0.113.10/api/department_descs", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.v(getClass().getName(), "http://203.0.113.10/api/department_descs: " + new String(responseBody));
                // Only a 200 reply is parsed and cached; any other success code still reaches
                // loadView, which redraws from the existing cache.
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        // A body that is not a top-level JSON array throws here, is printed, and
                        // leaves the cache unchanged because saveData is never reached.
                        JSONArray array = new JSONArray(new String(responseBody));
                        // The TypeToken supplies the full generic List type, which Gson needs to
                        // build SchoolIntoduceItemInfo elements.
                        List<SchoolIntoduceItemInfo> schoolIntoduceItemInfoList = gson.fromJson(array.toString(),
                                new TypeToken<List<SchoolIntoduceItemInfo>>() {
                                }.getType());
                        SchoolIntoduceInfo schoolIntoduceInfo = new SchoolIntoduceInfo();
                        schoolIntoduceInfo.setList(schoolIntoduceItemInfoList);

                        DataFileCacheManager.getInstance(mContext).saveData(schoolIntoduceInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not parsing worked, and its closeAnimation call is what stops
                // the icon after a success.
                loadView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The pages keep whatever loadView last showed; only the icon is scheduled to
                // stop.
                closeAnimation();
            }
        });
    }

    private void loadView() {
        closeAnimation();

        // Reads back from the cache rather than using the parsed list; a null result empties the
        // pager because getCount then returns 0.
        SchoolIntoduceInfo info = DataFileCacheManager.getInstance(mContext).getData(SchoolIntoduceInfo.class);
        mSchoolIntoduceInfo = info;
        // Together with POSITION_NONE this makes every existing page be rebuilt.
        mAdapter.notifyDataSetChanged();

        // 刷新右侧菜单
        EventBus.getDefault().post(new RefreshRightMenuEvent());
    }

    /**
     * EventBus delivers SelectRightMenuEvent here through the onEvent name, on the thread that
     * posted it.
     */
    public void onEvent(SelectRightMenuEvent event) {
        if (mContext == null || mViewPager == null) {
            return;
        }

        mViewPager.setCurrentItem(event.getPostion(), true);
    }

    /**
     * Builds one page per item of the outer fragment's mSchoolIntoduceInfo, reading that field on
     * every call instead of keeping a copy.
     */
    class SchoolIntoducePagerAdapter extends PagerAdapter {

        private Context mContext;

        public SchoolIntoducePagerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            List<SchoolIntoduceItemInfo> list = null;
            if (mSchoolIntoduceInfo != null) {
                list = mSchoolIntoduceInfo.getList();
            }

            return list != null ? list.size() : 0;
        }

        private SchoolIntoduceItemInfo getItem(int postion) {
            List<SchoolIntoduceItemInfo> list = null;
            if (mSchoolIntoduceInfo != null) {
                list = mSchoolIntoduceInfo.getList();
            }

            SchoolIntoduceItemInfo item = null;
            // getCount is 0 when the list is null, so list.get is reached only with a real list;
            // with 3 items, position 3 or -1 returns null.
            if (postion > -1 && postion < getCount()) {
                item = list.get(postion);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and recreate every page on notifyDataSetChanged, so new
            // content appears even when the count is unchanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_schoolintoduce, null);
            container.addView(view);

            SchoolIntoduceItemInfo info = getItem(position);
            // With no item the inflated layout is shown without any data filled in.
            if (info != null) {
                ImageView imgSchoolIntoduce = (ImageView) view.findViewById(R.id.ImageView_School_Intoduce);
                TextView tvSchoolIntoduceName = (TextView) view.findViewById(R.id.TextView_School_Intoduce_Name);
                TextView tvSchoolIntoduceAliasName = (TextView) view.findViewById(R.id.TextView_School_Intoduce_Alias_Name);
                TextView tvIntoduceDesc = (TextView) view.findViewById(R.id.TextView_School_Intoduce_Desc);

                // The placeholder shows while the image loads and stays if the load fails.
                Glide.with(mContext).load(info.getImage_url()).placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder).into(imgSchoolIntoduce);
                tvSchoolIntoduceName.setText(info.getName());
                tvSchoolIntoduceAliasName.setText(info.getEn_name());
                // The content field is rendered as HTML, not plain text.
                tvIntoduceDesc.setText(Html.fromHtml(info.getContent()));
            }

            return view;
        }
    }
}
