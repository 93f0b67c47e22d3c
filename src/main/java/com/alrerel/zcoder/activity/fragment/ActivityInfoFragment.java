/*
 * Shows a banner of promotions above a list of news items, and draws both from a local file cache
 * that two HTTP requests refresh. When the view is created, the views are wired, loadView draws
 * whatever the cache already holds, and loadData sends both requests. Each successful response is
 * parsed and saved to the cache, then loadView runs again, so the screen is drawn only from the
 * cache and never straight from a response. The sync menu item sends both requests again and shows
 * a spinning action view until closeAnimation removes it. The banner and the list adapter both
 * read state that loadView replaces: the cached activity list and the mNewInfo field.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.alrerel.zcoder.activity.newinfo.NewInfoReviewActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.activityinfo.AcitivityInfo;
import com.alrerel.zcoder.data.model.activityinfo.AcitivityItemInfo;
import com.alrerel.zcoder.data.model.activityinfo.NewInfo;
import com.alrerel.zcoder.data.model.activityinfo.NewInfo.NewItemInfo;
import com.alrerel.zcoder.util.CommUtils;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;
import com.alrerel.zcoder.widget.convenientbanner.CBPageAdapter;
import com.alrerel.zcoder.widget.convenientbanner.CBViewHolderCreator;
import com.alrerel.zcoder.widget.convenientbanner.ConvenientBanner;
import com.alrerel.zcoder.widget.convenientbanner.ConvenientBanner.Transformer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivityInfoFragment extends BaseFragment implements View.OnClickListener {

    private Handler handler;
    private ConvenientBanner mBanner;
    private NewInfoAdapter mNewInfoAdapter;
    /**
     * Latest news payload, read from the cache by loadView. It stays null until the cache holds
     * one, and the adapter treats null as zero rows.
     */
    private NewInfo mNewInfo;
    private ListView mListView;
    /**
     * Set only in onCreateOptionsMenu, so both spinner helpers do nothing until the options menu
     * has been created.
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
            case R.id.action_sync:
                loadData();
                break;
        }
        // Returns true for every item, so items other than sync are also reported as consumed.
        return true;
    }

    private void startSyncAnimation() {
        // Queued on the UI thread through the content view. It swaps the sync item's icon for an
        // inflated image view that spins with the menu_sync animation.
        mContentVIew.post(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem sync = mMenu.findItem(R.id.action_sync);
                    ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
                    sync.setActionView(iv);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
                    // INFINITE repeat keeps the icon spinning for as long as a request may take;
                    // only closeAnimation stops it.
                    animation.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(animation);
                    sync.setActionView(iv);
                }
            }
        });
    }

    private void closeAnimation() {
        // Every loadView call and failed request schedules this one second later, so the first of
        // the initial cache load and the two responses to reach here stops the spinner.
        mContentVIew.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem sync = mMenu.findItem(R.id.action_sync);
                    if (sync != null && sync.getActionView() != null) {
                        sync.getActionView().clearAnimation();
                        sync.setActionView(null);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews and loadView both read mContentVIew, so it must be assigned before either of
        // them runs.
        mContentVIew = inflater.inflate(R.layout.fragment_activity_info, container, false);
        findViews();
        // loadView runs before loadData, so cached content from an earlier session appears at
        // once, before the network responds.
        loadView();
        loadData();
        return mContentVIew;
    }

    private void findViews() {
        mListView = (ListView) mContentVIew.findViewById(android.R.id.list);
        // The banner sits in a separately inflated header view that is added to the list, so it
        // scrolls together with the news rows.
        View titleView = LayoutInflater.from(mContext).inflate(
                R.layout.webview_title, null);
        mBanner = (ConvenientBanner) titleView.findViewById(R.id.convenientBanner);
        mBanner.setPageIndicator(new int[] {R.mipmap.ic_page_indicator,
                R.mipmap.ic_page_indicator_focused});
        mBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        ConvenientBanner.Transformer transformer = Transformer
                .valueOf(Transformer.DefaultTransformer.getClassName());
        mBanner.setPageTransformer(transformer);
        mListView.addHeaderView(titleView);
        mNewInfoAdapter = new NewInfoAdapter();
        mListView.setAdapter(mNewInfoAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the item through the adapter the ListView actually holds, not
                // mNewInfoAdapter. Because of addHeaderView, ListView wraps the adapter, and the
                // wrapper shifts positions past the header. Since putExtra is given a NewItemInfo,
                // that type must be Serializable or Parcelable.
                NewItemInfo newItemInfo = (NewItemInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, NewInfoReviewActivity.class);
                intent.putExtra("title","活动资讯详情");
                intent.putExtra("info", newItemInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mBanner.stopTurning();
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_activity_info);
    }

    private void loadData() {
        startSyncAnimation();
        // Screen size in density-independent units joined as width x height. For example, 360 by
        // 640 becomes "360x640", sent as the pixels parameter.
        Point pt = ScreenUtils.getScreenDimensionsInDIP(mContext);
        String pixels = pt.x+"x"+pt.y;
        RequestParams params = new RequestParams();
        params.put("pixels", pixels); // 活动资讯图片大小
        // The two requests are independent and can finish in either order. Each success redraws
        // both the banner and the list from the cache, not just its own part.
        HttpUtils.getInstance().get("http://203.0.113.10/api/news", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Log.v(getClass().getName(), "http://203.0.113.10/api/news: "
                                + new String(responseBody));
                        // A success callback with a code other than 200 skips parsing and saving
                        // but still reaches loadView, which redraws the old cached data.
                        if (statusCode == 200) {
                            try {
                                Gson gson = new Gson();
                                // The body is first parsed as a JSON array, so a body that is not
                                // an array throws and the cache is left untouched. Gson then maps
                                // the array's text onto a list of items.
                                JSONArray reader = new JSONArray(new String(
                                        responseBody));

                                List<AcitivityItemInfo> acitivityList = gson
                                        .fromJson(
                                                reader.toString(),
                                                new TypeToken<List<AcitivityItemInfo>>() {
                                                }.getType());
                                // The list is wrapped in an AcitivityInfo because that is the type
                                // loadView reads back from the cache.
                                AcitivityInfo acitivityInfo = new AcitivityInfo();
                                acitivityInfo.setList(acitivityList);
                                DataFileCacheManager.getInstance(mContext)
                                        .saveData(acitivityInfo);
                            } catch (Exception e) {
                                // Parse and save errors are only printed. Control still falls
                                // through to loadView.
                                e.printStackTrace();
                            }
                        }
                        loadView();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Failure leaves the cache as it was and only schedules the spinner to
                        // stop, without redrawing.
                        closeAnimation();
                    }

                });

        RequestParams newinfoparams = new RequestParams();
        // Unlike the banner request, this one sends the value from getScreenDpiSize as pixels, and
        // asks for page 1 with per_page set to 100.
        newinfoparams.put("pixels", ScreenUtils.getScreenDpiSize(mContext));
        newinfoparams.put("page", 1);
        newinfoparams.put("per_page", 100);
        HttpUtils.getInstance().get("http://203.0.113.10/api/news_items", newinfoparams,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                Log.v(getClass().getName(), "http://203.0.113.10/api/news_items: "
                        + new String(responseBody));
                if (statusCode == 200) {
                    try {
                        // Parsing is left to NewInfo. If it throws, the save is skipped and the
                        // previous cached news stays in place.
                        NewInfo  newInfo = NewInfo.getNewInfoFromJsonData(new String(responseBody));
                        DataFileCacheManager.getInstance(mContext)
                                .saveData(newInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                closeAnimation();
            }
        });
    }

    private void loadView() {
        closeAnimation();
        // Starts from an empty list, so a missing cache entry or a null inner list still gives the
        // banner a list with zero pages rather than null.
        List<AcitivityItemInfo> list = new ArrayList<AcitivityItemInfo>();
        AcitivityInfo acitivityInfo = DataFileCacheManager
                .getInstance(mContext).getData(AcitivityInfo.class);
        if (acitivityInfo != null) {
            List<AcitivityItemInfo> sublist = acitivityInfo.getList();
            if (sublist != null) {
                list.addAll(sublist);
            }
        }
        // Called on every redraw, with a new holder creator and a new list copied from the cached
        // items.
        mBanner.setPages(
                new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView();
                    }
                }, list);
        // The list only shows new data because of these two steps: mNewInfo is reassigned, then
        // the adapter is notified. getCount and getItem read this field on every call.
        mNewInfo = DataFileCacheManager.getInstance(mContext).getData(NewInfo.class);
        mNewInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Holder for one banner page. createView inflates the page and keeps its image view, and
     * UpdateUI then fills that same view, so UpdateUI needs createView to have run first on this
     * holder.
     */
    class BannerHolderView implements CBPageAdapter.Holder<AcitivityItemInfo> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_activityinfo,null);
            imageView = (ImageView) view.findViewById(R.id.ImageView);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, final AcitivityItemInfo data) {
            // With no image URL, no load is started and the image view is left as it is.
            if (data.getImage_url() != null) {
                Glide.with(mContext)
                        .load(data.getImage_url())
                        .placeholder(R.mipmap.ic_placeholder)
                        .error(R.mipmap.ic_placeholder)
                        .into(imageView);
            }
            // The listener is attached even when there is no link. It opens the browser only when
            // getUrl is non-empty, so taps on pages without a URL do nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommUtils.isEmpty(data.getUrl())) {
                        CommUtils.launchBrowser(mContext, data.getUrl());
                    }

                }
            });
        }
    }

    /**
     * Keeps no copy of the data and reads mNewInfo on each call, so notifyDataSetChanged after
     * loadView replaces mNewInfo is enough to refresh it.
     */
    class NewInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            if (mNewInfo != null) {
                List<NewItemInfo> list = mNewInfo.getList();
                if (list != null) {
                    count = list.size();
                }
            }
            return count;
        }

        @Override
        public NewItemInfo getItem(int position) {
            NewItemInfo info = null;
            if (mNewInfo != null) {
                List<NewItemInfo> list = mNewInfo.getList();
                // Out-of-range positions return null instead of throwing. For example, position 5
                // with 5 items fails the size check.
                if (list != null && position > -1 && position < list.size()) {
                    info = list.get(position);
                }
            }
            return info;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click listener finds items by position and never uses
            // the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated and tagged with a ViewHolder. Recycled rows get their
            // holder back from the tag and skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_newinfo, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            NewItemInfo data = getItem(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // A null item, from an out-of-range position, leaves the row's views as they were when
            // inflated or recycled.
            if (data != null) {
                if (!CommUtils.isEmpty(data.getImage_url())) {
                    // Glide is bound to the fragment here, so these loads follow the fragment's
                    // lifecycle; the banner holder binds to mContext instead.
                    Glide.with(ActivityInfoFragment.this)
                            .load(data.getImage_url())
                            .into(viewHolder.imgIcon);
                }
                viewHolder.tvTitle.setText(data.getTitle());
                viewHolder.tvSubTitle.setText(data.getSummary());
                viewHolder.tvTime.setText(data.getPublished_at());
            }
            return convertView;
        }
    }

    /**
     * Keeps the four child views of a list_item_newinfo row, looked up once when the row is
     * inflated.
     */
    class ViewHolder {
        ImageView imgIcon;
        TextView tvTitle, tvSubTitle, tvTime;

        ViewHolder(View v) {
            this.imgIcon = (ImageView) v.findViewById(R.id.ImageView_NewInfo);
            this.tvTitle = (TextView) v.findViewById(R.id.TextView_NewInfo_Title);
            this.tvSubTitle = (TextView) v.findViewById(R.id.TextView_NewInfo_SubTitle);
            this.tvTime = (TextView) v.findViewById(R.id.TextView_NewInfo_Time);
        }
    }

}
