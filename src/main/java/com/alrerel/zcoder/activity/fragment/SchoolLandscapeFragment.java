/*
 * Shows landscape images in a three-column staggered grid and opens a photo viewer when one is
 * tapped. Each load first draws from the data cache, then requests page 1 with 1000 items per
 * page, writes the reply to the cache and redraws from it. The grid therefore reflects cached data
 * and never the raw reply. mList is the single source for the adapter's count and bindings and for
 * the URL list handed to the viewer. The sync menu item triggers a reload and shows a spinning
 * icon until a delayed task clears it.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.activity.photo.PhotoActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.schoollandscape.SchoolLandscapeInfo;
import com.alrerel.zcoder.data.model.schoollandscape.SchoolLandscapeItemInfo;
import com.alrerel.zcoder.util.HttpUtils;
import com.alrerel.zcoder.util.ScreenUtils;
import com.alrerel.zcoder.widget.RecyclerItemClickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 校园景观
 */
public class SchoolLandscapeFragment extends BaseFragment{
    private Menu mMenu;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private SchollLandscapeAdapter mAdapter;

    /**
     * Replaced as a whole by loadView with a new list, so it is never null after the first
     * loadView.
     */
    private List<SchoolLandscapeItemInfo> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentVIew = inflater.inflate(R.layout.fragment_school_landscape, container, false);

        // The RecyclerView must be found before initViews configures it, and the adapter must
        // exist before loadView notifies it.
        findViews();
        initViews();
        loadView();
        loadData();

        return mContentVIew;
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) mContentVIew.findViewById(R.id.recyclerView);
    }

    public void initViews() {
        // Item changes do not resize the RecyclerView itself, which lets it skip a full relayout
        // on updates.
        mRecyclerView.setHasFixedSize(true);
        // Three columns laid out top to bottom, each cell keeping the height its image gives it.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // onItemClickListener is a field initialiser, so it already exists when this runs during
        // onCreateView.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), onItemClickListener));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new SchollLandscapeAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_schoollandscape);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Kept so the posted animation tasks can find the sync item later.
        mMenu =menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                loadData();
                break;
            default:
                break;
        }

        return false;
    }

    private void loadData() {
        startSyncAnimation();

        RequestParams params = new RequestParams();
        // Sends the screen density value from ScreenUtils under the pixels key.
        params.put("pixels", ScreenUtils.getScreenDpiSize(mContext));
        params.put("page", 1);
        // Only page 1 is ever requested, so the grid holds at most one page of this size.
        params.put("per_page", 1000);
        HttpUtils.getInstance().get("http://203.0.113.10/api/sceneries", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.v(getClass().getName(), "http://203.0.113.10/api/sceneries: " + new String(responseBody));
                // Non-200 success codes and parse errors leave the cache as it was, and the grid
                // is redrawn from it.
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        // A body that is not a top-level JSON array throws here before saveData is
                        // reached.
                        JSONArray array = new JSONArray(new String(responseBody));
                        List<SchoolLandscapeItemInfo> schoolLandscapeItemInfoList = gson.fromJson(array.toString(),
                                new TypeToken<List<SchoolLandscapeItemInfo>>() {
                                }.getType());
                        SchoolLandscapeInfo schoolLandscapeInfo = new SchoolLandscapeInfo();
                        schoolLandscapeInfo.setList(schoolLandscapeItemInfoList);

                        DataFileCacheManager.getInstance(mContext).saveData(schoolLandscapeInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs in every success case and, through closeAnimation, stops the icon.
                loadView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the grid keeps its current items; only the icon is scheduled to stop.
                closeAnimation();
            }
        });
    }

    private void startSyncAnimation() {
        // Deferred to the UI thread's queue so the menu may exist by the time it runs.
        mContentVIew.post(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem item = mMenu.findItem(R.id.action_sync);
                    ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
                    item.setActionView(iv);
                    Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
                    // Spins until closeAnimation clears the animation and removes the view.
                    rotation.setRepeatCount(Animation.INFINITE);
                    iv.startAnimation(rotation);
                    item.setActionView(iv);
                }
            }
        });
    }

    /**
     * Clears the spinning sync icon 1000 ms after each loadView or failed request, including the
     * first loadView from onCreateView.
     */
    private void closeAnimation() {
        mContentVIew.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    MenuItem item = mMenu.findItem(R.id.action_sync);
                    // Skips runs where no icon was installed, such as the one from the first
                    // loadView.
                    if (item != null && item.getActionView() != null) {
                        item.getActionView().clearAnimation();
                        item.setActionView(null);
                    }
                }
            }
        }, 1000);
    }

    private void loadView() {
        closeAnimation();

        // Items are copied into a new list so the adapter never shares the cached object's list
        // and mList is empty rather than null when the cache has nothing.
        List<SchoolLandscapeItemInfo> list = new ArrayList<>();
        SchoolLandscapeInfo info = DataFileCacheManager.getInstance(mContext).getData(SchoolLandscapeInfo.class);
        if(info != null) {
            List<SchoolLandscapeItemInfo> cacheList = info.getList();
            if(cacheList != null) {
                list.addAll(cacheList);
            }
        }

        mList = list;
        // Rebinds every cell, since the whole list may have changed.
        mAdapter.notifyDataSetChanged();
    }

    class SchollLandscapeAdapter extends RecyclerView.Adapter<SchollLandscapeAdapter.ViewHolder> {
        /**
         * Resolved once in the constructor, so each new cell reuses the same theme lookup.
         */
        private final TypedValue mTypedValue = new TypedValue();
        private final int mBackground;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mImgView;

            public ViewHolder(View v) {
                super(v);

                mImgView = (ImageView) v.findViewById(R.id.ImageView_School_LandScape);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }

        public SchollLandscapeAdapter(Context context) {
            // Looks up the theme's selectableItemBackground and stores its resource id, which
            // onCreateViewHolder sets as every cell's background for press feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
        }

        @Override
        public SchollLandscapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_school_landscape, parent, false);
            v.setBackgroundResource(mBackground);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(SchollLandscapeAdapter.ViewHolder holder, int position) {
            SchoolLandscapeItemInfo info = getItem(position);
            SchoolLandscapeItemInfo.PhoneEntity phoneEntity = null;
            if(info != null) {
                phoneEntity= info.getPhone();
            }
            if(phoneEntity != null) {
                // Loading with the fragment ties the request to the fragment's lifecycle; the
                // placeholder shows while loading and on error.
                Glide.with(SchoolLandscapeFragment.this).load(phoneEntity.getImage_url()).placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder).into(holder.mImgView);
            } else {
                // A recycled cell drops the previous item's image and its pending load.
                Glide.clear(holder.mImgView);
                holder.mImgView.setImageResource(R.mipmap.ic_placeholder);
            }
        }

        /**
         * Returns null when mList is null or the index is out of range.
         */
        private SchoolLandscapeItemInfo getItem(int position) {
            SchoolLandscapeItemInfo itemInfo = null;
            if(mList != null && position >= 0 && mList.size() > position) {
                itemInfo = mList.get(position);
            }
            return itemInfo;
        }

        @Override
        public int getItemCount() {
            // Zero when mList is null, which is the case before the first loadView.
            int count = 0;
            if(mList != null) {
                count = mList.size();
            }

            return count;
        }
    }

    private RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only items that have a phone entity contribute an original-size URL. The start
            // index is the tapped item's place among those URLs.
            ArrayList<String> urlList = new ArrayList<>();
            int initIndex = 0;
            int i = 0;
            if(mList != null) {
                for(SchoolLandscapeItemInfo info:mList) {
                    // The comparison uses i before the increment, so it matches the tapped item's
                    // own index. With items A and C having a phone entity and B not, tapping C at
                    // position 2 gives urlList [A, C] and initIndex 1.
                    if(i++ == position) {
                        initIndex = urlList.size();
                    }
                    if(info.getPhone() != null) {
                        urlList.add(info.getPhone().getOriginal_image_url());
                    }
                }

                Intent intent = new Intent(mContext, PhotoActivity.class);
                // The list is an ArrayList, so putExtra stores it as a Serializable extra.
                intent.putExtra("photo_info", urlList);
                intent.putExtra("photo_init_index", initIndex);
                intent.putExtra("title", getTitle());
                // The new activity scales up from a zero-size rectangle at the tapped cell's corner.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 0, 0);
                // ActivityCompat applies the scale-up options only where the platform supports
                // activity options.
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        }
    };
}
