/*
 * Static helpers for empty-string checks, toasts from string resources, and starting the browser
 * or the package installer through ACTION_VIEW intents.
 */
package com.alrerel.zcoder.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class CommUtils {

    /**
     * 字符串是否为空（null 或长度为 0）
     */
    public static boolean isEmpty(String str) {
        // A string of spaces has a nonzero length, so it counts as not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 显示资源字符串的 Toast，isLong 为 true 时显示较长时间
     */
    public static void toast(Context context, boolean isLong, int resId) {
        Toast.makeText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 用浏览器打开网址
     */
    public static void launchBrowser(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 打开安装程序安装 apk 文件
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity Context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
