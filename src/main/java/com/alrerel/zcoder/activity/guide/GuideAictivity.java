/*
 * Runs the first-launch guide: a pager of five full-screen images, the last with a button that
 * opens MainActivity. Either the button or GuideCountDown's onFinish saves a GuideInfo with the
 * first-guide flag off before starting MainActivity and finishing. isFirstGudie reads that flag
 * back from DataFileCacheManager and defaults to true when nothing is stored. The adapter passes
 * the start listener only to the last page's GuideFragment.
 */
package com.alrerel.zcoder.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrerel.zcoder.MainActivity;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.GuideInfo;

public class GuideAictivity extends BaseActivity {
    /**
     * With delay and interval both 1000 ms, a started countdown reaches onFinish about one second
     * after start.
     */
    private static final int GUIDE_INTERVAL_MILLIS = 1000;
    private static final int GUIDE_DELAY_MILLIS = 1000;
    private GuideCountDown mGuideCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_aictivity);
        showGuide();
    }

    /***
     * 是否显示引导
     */
    public static boolean isFirstGudie(Context context) {
        // Stays true until a GuideInfo with the flag off has been saved by the start button or the
        // countdown.
        boolean isfisrtGuide = true;
        GuideInfo guideInfo = DataFileCacheManager.getInstance(context).getData(GuideInfo.class);
        if (guideInfo != null) {
            isfisrtGuide = guideInfo.isFirstGuide();
        }
        return isfisrtGuide;
    }

    private void showGuide() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.ViewPager_Guide);
        GuideAdapter guideAdapter = new GuideAdapter(getSupportFragmentManager());
        viewPager.setAdapter(guideAdapter);
        // The listener is handed to the adapter, which gives it only to the fragment it creates
        // for the last page.
        guideAdapter.setStartAppListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideInfo guideInfo = new GuideInfo();
                guideInfo.setIsFirstGuide(false);
                // Saving the flag first makes isFirstGudie report false from then on. finish then
                // removes the guide screen so Back does not return to it.
                DataFileCacheManager.getInstance(mContext).saveData(guideInfo);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void countDownGuide() {
        if (mGuideCountDown == null) {
            mGuideCountDown = new GuideCountDown(GUIDE_DELAY_MILLIS, GUIDE_INTERVAL_MILLIS);
        }
        // Cancelling before start restarts the countdown from the full delay when it is already
        // running.
        mGuideCountDown.cancel();
        mGuideCountDown.start();
    }

    private void stopDownGuide() {
        if (mGuideCountDown != null) {
            mGuideCountDown.cancel();
        }
    }

    class GuideAdapter extends FragmentPagerAdapter {
        private View.OnClickListener mOnClickListener;
        /**
         * The page count follows this array's length, and getItem indexes it directly with
         * positions 0 to length-1.
         */
        private int[] mImgResArr = {R.mipmap.bg_guide1, R.mipmap.bg_guide2, R.mipmap.bg_guide3, R.mipmap.bg_guide4, R.mipmap.bg_guide5};

        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setStartAppListenr(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        @Override
        public Fragment getItem(int position) {
            GuideFragment fragment = GuideFragment.newInstance(mImgResArr[position]);
            // Only the last page, at index 4 for five images, receives the start listener.
            if (position == getCount() - 1) {
                fragment.setStartAppListenr(mOnClickListener);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mImgResArr.length;
        }
    }

    class GuideCountDown extends CountDownTimer {
        /***
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GuideCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Same steps as the start button: store the flag off, open MainActivity and close the
            // guide.
            GuideInfo guideInfo = new GuideInfo();
            guideInfo.setIsFirstGuide(false);
            DataFileCacheManager.getInstance(mContext).saveData(guideInfo);
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }
}
