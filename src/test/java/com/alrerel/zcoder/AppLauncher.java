/*
 * Runs under JUnitCore from main. It starts ApiStubServer on stubs/data, passes its address
 * through the zcoder.server system property, and builds the activity that the launch intent names.
 * After taking a screenshot, it swaps in the intent of the next activity that activity starts. The
 * loop pages through the guide and clicks its visible start button, and it ends after MainActivity
 * has shown its list and had time to load images.
 */
package com.alrerel.zcoder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alrerel.zcoder.activity.guide.GuideAictivity;

import apistub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's start (host side only, not part of the test run): Robolectric stands in for
 * Android. It starts the API stub on stubs/data, launches the app's launcher activity, follows
 * each activity it starts until the main screen shows, prints which activity is showing and saves
 * a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Counts screenshots so the file names sort in the order taken, for example
     * 1-SplashScreenActivity.png.
     */
    private int mShots;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        // Prints each failure's stack trace, since JUnitCore.runClasses prints nothing itself.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The app's HTTP and image threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private void show(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws once, runs the main looper one second ahead so that posted work can run, then
        // draws again into the same bitmap.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // Incremented before use, so numbering starts at 1.
        File file = new File("target/screens", ++mShots + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getName() + what + " (" + file + ")");
    }

    @Test
    public void launch() throws Exception {
        ApiStubServer server = new ApiStubServer(new File("stubs/data"), 0);
        // Set before any activity is built, so it is in place for the whole run.
        System.setProperty("zcoder.server", server.getAddress());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (true) {
            // setup drives the activity through create, start and resume, so its views are laid
            // out in time for the screenshot.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            show(activity, "");
            if (activity instanceof MainActivity) {
                ListView list = activity.findViewById(android.R.id.list);
                // Stub.idleUntil is given the condition that the list holds more than one row,
                // before the final screenshot.
                Stub.idleUntil(() -> list.getChildCount() > 1);
                // A fixed two-second wall-clock wait for images, which leave no view state to
                // poll.
                long imagesLoaded = System.currentTimeMillis() + 2000;
                Stub.idleUntil(() -> System.currentTimeMillis() > imagesLoaded);
                show(activity, ", with the stub's data");
                break;
            }
            if (activity instanceof GuideAictivity) {
                ViewPager pager = activity.findViewById(R.id.ViewPager_Guide);
                // Starts at 1 because the first page was already captured by the show call above.
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    show(activity, ", page " + (page + 1));
                }
                // Searches only the pager's attached child pages, clicking the start button on any
                // page where it is visible.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View start = pager.getChildAt(i).findViewById(R.id.Btn_Start_App);
                    if (start.getVisibility() == View.VISIBLE) {
                        start.performClick();
                    }
                }
            }
            // A final copy of the activity, so the lambda below can capture it.
            Activity from = activity;
            // The intent of whatever this activity starts becomes the next pass's input.
            Stub.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Reached only after the loop breaks at the main screen.
        server.stop();
    }
}
