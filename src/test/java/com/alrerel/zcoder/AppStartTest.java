/*
 * Robolectric tests of the first-start flow. With no saved GuideInfo, the splash leads to the
 * guide, whose last page has the only visible start button; that button opens the main screen and
 * clears the first-start flag. When a GuideInfo saying the guide was seen is cached first, the
 * splash goes straight to MainActivity.
 */
package com.alrerel.zcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrerel.zcoder.activity.guide.GuideAictivity;
import com.alrerel.zcoder.activity.splash.SplashScreenActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.GuideInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final Stub stub = new Stub();

    private Intent afterSplash() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The splash finishes only inside its delayed task, so waiting for isFinishing means that
        // task has already started the next activity.
        assertTrue(Stub.idleUntil(splash::isFinishing));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreen() {
        Intent next = afterSplash();
        assertEquals(GuideAictivity.class.getName(), next.getComponent().getClassName());

        GuideAictivity guide = Robolectric.buildActivity(GuideAictivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.ViewPager_Guide);
        // Five guide pages, and the first must hide the start button.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.Btn_Start_App).getVisibility());
        pager.setCurrentItem(4, false);
        // Idling the main looper lets the pager lay out the last page and its neighbours after the
        // jump.
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.Btn_Start_App);
            if (button.getVisibility() == View.VISIBLE) {
                // Fails if more than one attached page shows its start button.
                assertEquals(null, start);
                start = button;
            }
        }
        start.performClick();

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Tapping start must also record that the guide has been seen.
        assertFalse(GuideAictivity.isFirstGudie(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() {
        GuideInfo seen = new GuideInfo();
        seen.setIsFirstGuide(false);
        // Saved before the splash runs, so that isFirstGudie reads it.
        DataFileCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveData(seen);

        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
