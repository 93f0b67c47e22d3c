package com.alrerel.zcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.activity.fragment.ActivityInfoFragment;
import com.alrerel.zcoder.activity.fragment.CampuseGuideFragment;
import com.alrerel.zcoder.activity.fragment.CopyRightFragment;
import com.alrerel.zcoder.activity.fragment.FormerDeanFragment;
import com.alrerel.zcoder.activity.fragment.HistoryFragment;
import com.alrerel.zcoder.activity.fragment.SchooIntoduceFragment;
import com.alrerel.zcoder.activity.fragment.SchoolLandscapeFragment;
import com.alrerel.zcoder.activity.fragment.SchoolProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Stub stub = new Stub();

    @Test
    public void drawerShowsEachSectionWithItsTitleAndSyncButton() {
        Class<?>[] sections = {ActivityInfoFragment.class, SchoolProfileFragment.class, SchooIntoduceFragment.class,
                FormerDeanFragment.class, HistoryFragment.class, SchoolLandscapeFragment.class,
                CampuseGuideFragment.class, CopyRightFragment.class};
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = main.findViewById(R.id.ListView_Left_Menu);
        Toolbar toolbar = main.findViewById(R.id.Toolbar);
        assertEquals(sections.length, drawer.getCount());
        for (int i = sections.length - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            BaseFragment shown = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Content);
            assertEquals(sections[i], shown.getClass());
            assertEquals(drawer.getItemAtPosition(i), shown.getTitle());
            assertEquals(shown.getTitle(), toolbar.getTitle());
            assertNotNull(toolbar.getMenu().findItem(R.id.action_sync));
        }
    }
}
