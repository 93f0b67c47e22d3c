/*
 * Downloads an update APK from the download_url extra, shows its progress in a custom
 * notification, and passes the saved file to CommUtils.installApk. onStart builds the
 * notification, then onHandleIntent runs the blocking download on the IntentService worker thread.
 * The download callbacks only post messages to mHandler, which makes every notification change,
 * toast and install on one thread. The notification is removed 500 ms after success or failure, or
 * when the service is destroyed.
 */
package com.alrerel.zcoder.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.splash.SplashScreenActivity;
import com.alrerel.zcoder.util.CommUtils;
import com.alrerel.zcoder.util.HttpUtils;

import java.io.File;

public class DownloadApkService extends IntentService {

    private static final int MSG_CODE_PUBLISH_PROGRESS = 1;
    private static final int MSG_CODE_DOWNLOAD_FAIL = 2;
    private static final int MSG_CODE_CANCEL_NOTIFICATION = 3;
    private static final int MSG_CODE_SUCCESS = 4;

    public static final String EXTRA_KEY_URL = "download_url";

    private NotificationManager mUpdateNotificationMgr;
    private Notification mUpdateNotification;
    /**
     * Time in ms of the last posted progress update; publishProgress uses it to space updates at
     * least 500 ms apart.
     */
    private long mTmpTime;

    /**
     * Handler() binds to the Looper of the thread that constructs the service, so messages posted
     * from the download thread are handled there instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE_PUBLISH_PROGRESS) {
                int progress = msg.arg1;
                Log.d("DownloadApkService", "update progress : " + progress);
                mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg,
                        getString(R.string.update_download_progress, progress + "%"));
                mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download, 100,
                        progress, false);
                mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);
            } else if (msg.what == MSG_CODE_DOWNLOAD_FAIL) {
                CommUtils.toast(DownloadApkService.this, true, R.string.update_download_fail);
            } else if (msg.what == MSG_CODE_CANCEL_NOTIFICATION) {
                // Queued progress updates are dropped first, so a late one cannot call notify and
                // bring the notification back after the cancel.
                removeMessages(MSG_CODE_PUBLISH_PROGRESS);
                mUpdateNotificationMgr.cancel(R.string.app_name);
            } else if (msg.what == MSG_CODE_SUCCESS) {
                File cacheFile = (File) msg.obj;
                CommUtils.installApk(DownloadApkService.this, cacheFile);
            }
        }
    };

    public DownloadApkService() {
        super("DownloadApk");
    }

    /**
     * Runs for each start request before its intent is handled. It builds a fresh notification at
     * 0% under id R.string.app_name, which replaces any earlier one, and resets the throttle time.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        mUpdateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mUpdateNotification = new Notification();
        mUpdateNotification.icon = R.mipmap.ic_launcher;
        mUpdateNotification.tickerText = getString(R.string.update_start_download);
        mUpdateNotification.when = System.currentTimeMillis();

        RemoteViews remoteView = new RemoteViews(getPackageName(),
                R.layout.update_download_notification);
        mUpdateNotification.contentView = remoteView;
        mUpdateNotification.contentView.setTextViewText(R.id.TextView_Download_Msg,
                getString(R.string.update_download_progress, 0));
        mUpdateNotification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, 0, false);
        mUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent i = new Intent(this, SplashScreenActivity.class);
        // Hashing the current time string gives a request code that changes between starts, so
        // each start gets its own PendingIntent to the splash screen.
        int reqCode = ("" + System.currentTimeMillis()).hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(this, reqCode, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mUpdateNotification.contentIntent = contentIntent;
        mUpdateNotificationMgr.notify(R.string.app_name, mUpdateNotification);
        mTmpTime = 0L;
    }

    /**
     * Clears the notification when the service is torn down, even if the delayed cancel message
     * has not run yet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdateNotificationMgr.cancel(R.string.app_name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_KEY_URL);
        if (!CommUtils.isEmpty(url)) {
            // Starting the throttle clock here means the first progress update is posted only
            // after 500 ms, unless the download already reports 100%.
            mTmpTime = System.currentTimeMillis();
            // syncDownload blocks this worker thread until the download ends, so the callbacks
            // below run here and reach the notification only through mHandler.
            HttpUtils.getInstance().syncDownload(getApplicationContext(), url,
                    new HttpUtils.DownloadProgress() {
                        @Override
                        public void onSuccess(File file) {
                            Message msg = mHandler.obtainMessage(MSG_CODE_SUCCESS);
                            msg.obj = file;
                            mHandler.sendMessage(msg);
                            // The cancel waits 500 ms so the install message runs first; a failure
                            // gets the same delay after its toast.
                            mHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_NOTIFICATION, 500);
                        }

                        @Override
                        public void onFailure() {
                            mHandler.sendEmptyMessage(MSG_CODE_DOWNLOAD_FAIL);
                            mHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_NOTIFICATION, 500);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            publishProgress(bytesWritten, totalSize);
                        }
                    });
        }
    }

    // Throttles notification updates to at most one every 500 ms, except at completion
    public void publishProgress(long currLen, long totalLen) {
        Log.d("DownloadApkService", "currLen = " + currLen + ", totalLen = " + totalLen);
        int progress = 0;

        // A total of zero or less leaves progress at 0. Example: 2,500,000 of 5,000,000 bytes
        // gives 0.5 × 100 = 50.
        if (totalLen > 0) {
            progress = (int) ((float) currLen / (float) totalLen * 100);
        }

        long now = System.currentTimeMillis();
        // Completion always passes, so 100% is shown even if another update went out less than 500
        // ms earlier.
        if (now - mTmpTime >= 500 || progress >= 100) {
            mTmpTime = now;
            Message msg = mHandler.obtainMessage(MSG_CODE_PUBLISH_PROGRESS);
            msg.arg1 = progress;
            mHandler.sendMessageDelayed(msg, 0);
        }
    }

}
