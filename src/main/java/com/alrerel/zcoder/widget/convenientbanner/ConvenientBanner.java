/*
 * Builds its pager and a bottom row of indicator dots in code rather than from XML. setPages
 * installs a CBPageAdapter and redraws the dots. The dots are also redrawn on every page change
 * and whenever setPageIndicator supplies new images, so the dot for the pager's current item uses
 * the second image. startTurning schedules mTurnTask on this view, and the task moves one page
 * forward, wraps to the first, and reschedules itself until stopTurning removes it.
 */
package com.alrerel.zcoder.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * An image banner: a pager of pages with one indicator dot per page, the focused dot on the
 * current page, that can turn to the next page on its own.
 */
public class ConvenientBanner extends RelativeLayout {
    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    /**
     * Two drawable ids: index 0 for the other pages, index 1 for the current page; until they are
     * set, no dots are drawn.
     */
    private int[] mPageIndicatorId;
    /**
     * Delay between automatic turns, read again by mTurnTask each time it reschedules itself.
     */
    private long mTurningTime;

    public enum PageIndicatorAlign {
        /**
         * Only centering is offered; its layout rule is added to the dot row's params.
         */
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        private final int mRule;

        PageIndicatorAlign(int rule) {
            this.mRule = rule;
        }
    }

    /**
     * Page transformers by name; DefaultTransformer is the pager's own slide.
     */
    public enum Transformer {
        /**
         * A null transformer leaves ViewPager's default slide in place.
         */
        DefaultTransformer(null);

        private final ViewPager.PageTransformer mPageTransformer;

        Transformer(ViewPager.PageTransformer pageTransformer) {
            this.mPageTransformer = pageTransformer;
        }

        public String getClassName() {
            // The constant's own name, for example "DefaultTransformer".
            return name();
        }
    }

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 0) {
                // Wraps around: with 3 pages, item 2 moves to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            // Rescheduled even with zero pages, so the task keeps running until stopTurning.
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the dot row to the bottom; its horizontal place comes from setPageIndicatorAlign.
        params.addRule(ALIGN_PARENT_BOTTOM);
        // 8 dp in pixels, for example 24 px at density 3.0.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicatorContainer, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws all the dots so the focused image follows the selected page.
                updateIndicator();
            }
        });
    }

    public <T> void setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator, List<T> datas) {
        mViewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        updateIndicator();
    }

    /**
     * @param pageIndicatorId the dot of the other pages, then the dot of the current one
     */
    public void setPageIndicator(int[] pageIndicatorId) {
        this.mPageIndicatorId = pageIndicatorId;
        updateIndicator();
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorContainer.getLayoutParams();
        // Added alongside the existing rules, so the bottom alignment stays.
        params.addRule(align.mRule);
        mIndicatorContainer.setLayoutParams(params);
    }

    public void setPageTransformer(Transformer transformer) {
        // true draws pages in reverse order, which transforms with overlapping pages rely on.
        mViewPager.setPageTransformer(true, transformer.mPageTransformer);
    }

    /**
     * Turns to the next page every turningTime ms, from the last page back to the first, until
     * stopTurning.
     */
    public void startTurning(long turningTime) {
        // Cancels any pending turn first, so repeated calls never run two task chains at once.
        stopTurning();
        mTurningTime = turningTime;
        postDelayed(mTurnTask, turningTime);
    }

    public void stopTurning() {
        removeCallbacks(mTurnTask);
    }

    private int pageCount() {
        return mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    private void updateIndicator() {
        mIndicatorContainer.removeAllViews();
        if (mPageIndicatorId == null) {
            return;
        }
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        // pageCount is 0 without an adapter, which leaves the row empty.
        for (int i = 0; i < pageCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(margin, 0, margin, 0);
            // Image 1 goes to the current item and image 0 to every other page; with 4 pages on
            // item 2, the third dot is the focused one.
            dot.setImageResource(mPageIndicatorId[i == mViewPager.getCurrentItem() ? 1 : 0]);
            mIndicatorContainer.addView(dot);
        }
    }
}
