/*
 * Pages through a list of image URLs passed in the Intent, with one ImageView per page and Glide
 * loading each page's image when the pager creates that page.
 */
package com.alrerel.zcoder.activity.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片浏览：extra "photo_info" 为图片地址列表，从 "photo_init_index" 处开始翻看，"title" 为标题
 */
public class PhotoActivity extends BaseActivity {
    private ArrayList<String> mPhotoList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        setTitle(getIntent().getStringExtra("title"));
        // The unchecked cast assumes the extra is an ArrayList of Strings; a missing extra gives
        // null, replaced below by an empty list so the adapter counts zero pages instead of
        // failing.
        mPhotoList = (ArrayList<String>) getIntent().getSerializableExtra("photo_info");
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<String>();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.ViewPager_Photo);
        viewPager.setAdapter(new PhotoAdapter());
        // Set after the adapter so there are pages to move to; ViewPager clamps an index outside
        // the list to the nearest valid page.
        viewPager.setCurrentItem(getIntent().getIntExtra("photo_init_index", 0));
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own ImageView, so instantiateItem returns the view itself as the
            // page's key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView);
            Glide.with(PhotoActivity.this).load(mPhotoList.get(position)).placeholder(R.mipmap.ic_placeholder)
                    .error(R.mipmap.ic_placeholder).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page's view when the pager drops it from its window of kept pages.
            container.removeView((View) object);
        }
    }
}
