/*
 * Shows the splash layout, and after SPLASH_DELAY_MILLIS asks GuideAictivity.isFirstGudie which
 * screen comes next, starts that screen and finishes itself.
 */
package com.alrerel.zcoder.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alrerel.zcoder.MainActivity;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseActivity;
import com.alrerel.zcoder.activity.guide.GuideAictivity;

/**
 * 启动页：稍作停留后，第一次启动进入引导页，之后直接进入主界面
 */
public class SplashScreenActivity extends BaseActivity {
    private static final int SPLASH_DELAY_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next = GuideAictivity.isFirstGudie(mContext) ? GuideAictivity.class : MainActivity.class;
                startActivity(new Intent(mContext, next));
                // Finishing takes the splash off the back stack, so Back from the next screen
                // doesn't return here.
                finish();
            }
        }, SPLASH_DELAY_MILLIS);
    }
}
