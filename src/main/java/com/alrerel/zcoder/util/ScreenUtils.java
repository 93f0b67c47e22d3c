/*
 * Reads the display metrics to give the screen size either in dp or as a pixel string.
 */
package com.alrerel.zcoder.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * 屏幕宽高（dp）
     */
    public static Point getScreenDimensionsInDIP(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Divides pixels by density and truncates: 1080 px at density 3.0 gives 360 dp.
        return new Point((int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density));
    }

    /**
     * 屏幕宽高（像素），如 "1080x1920"
     */
    public static String getScreenDpiSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
