package com.alrerel.zcoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerel.zcoder.update.DownloadApkService;
import com.alrerel.zcoder.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Rule
    public final Stub stub = new Stub();

    private Notification download(String file) {
        Intent intent = new Intent(app, DownloadApkService.class)
                .putExtra(DownloadApkService.EXTRA_KEY_URL, Stub.server.getAddress() + "/" + file);
        Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals(app.getString(R.string.update_start_download), notification.tickerText);
        return notification;
    }

    @Test
    public void downloadSavesTheApkShowsProgressAndOpensTheInstaller() throws Exception {
        Notification notification = download("update.apk");
        assertTrue(Stub.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));

        TextView progress = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.TextView_Download_Msg);
        assertEquals(app.getString(R.string.update_download_progress, "100%"), progress.getText().toString());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File saved = new File(installer.getData().getPath());
        assertEquals("Download/示例应用.apk", saved.getParentFile().getName() + "/" + saved.getName());
        assertArrayEquals(Files.readAllBytes(new File(Stub.data, "update.apk").toPath()), Files.readAllBytes(saved.toPath()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() {
        download("missing.apk");
        assertTrue(Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));

        assertEquals(app.getString(R.string.update_download_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aWriteThatFailsPartwayLeavesNoFile() {
        FileUtils files = new FileUtils(app);
        InputStream failing = new InputStream() {
            private int left = 10000;

            @Override
            public int read() throws IOException {
                if (left-- <= 0) {
                    throw new IOException("No space left on device");
                }
                return 1;
            }
        };
        assertNull(files.write("partial.apk", failing));
        assertFalse(files.isFileExist("partial.apk"));
    }
}
