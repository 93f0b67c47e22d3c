package com.alrerel.zcoder;

import static com.alrerel.zcoder.SectionsTest.open;
import static com.alrerel.zcoder.SectionsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrerel.zcoder.activity.map.MapActivity;
import com.alrerel.zcoder.activity.newinfo.NewInfoReviewActivity;
import com.alrerel.zcoder.activity.photo.PhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the sections open: the news review, the browser, the photo pager, the map, and the
 * school introduction's right menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Rule
    public final Stub stub = new Stub();

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static String screen(Activity activity) {
        return activity.getTitle() + "\n" + Stub.texts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void newsRowOpensItsReview() {
        MainActivity main = open(0);
        ListView list = main.findViewById(android.R.id.list);
        assertTrue(Stub.idleUntil(() -> shown(main).contains("秋季运动会")));
        list.performItemClick(list.getChildAt(2), 2, 0);

        NewInfoReviewActivity review = follow(main, NewInfoReviewActivity.class);
        assertEquals("活动资讯详情\n秋季运动会\n2026-10-15\n秋季运动会十月中旬在南山校区田径场举行。\n", screen(review));
    }

    @Test
    public void bannerPageOpensItsUrlAndAPageWithoutOneDoesNothing() {
        MainActivity main = open(0);
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertTrue(Stub.idleUntil(() -> pages.getChildCount() == 2));
        pages.getChildAt(0).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Stub.server.getAddress() + "/images/banner1.png", browser.getDataString());

        pages.getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), action, at[0] + 5, at[1] + 5, 0));
        }
    }

    private static void assertPhotos(Activity from, String title, int index, String... images) {
        PhotoActivity photo = follow(from, PhotoActivity.class);
        assertEquals(title, photo.getTitle());
        ViewPager pager = photo.findViewById(R.id.ViewPager_Photo);
        assertEquals(index, pager.getCurrentItem());
        ArrayList<String> expected = new ArrayList<>();
        for (String image : images) {
            expected.add(Stub.server.getAddress() + "/images/" + image);
        }
        assertEquals(expected, photo.getIntent().getSerializableExtra("photo_info"));
        assertEquals(images.length, pager.getAdapter().getCount());
    }

    @Test
    public void landscapeImageOpensThePhotosAtIt() throws Exception {
        Stub.edit("sceneries.json", "{\"id\": 2", "{\"id\": 0}, {\"id\": 2");
        MainActivity main = open(5);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertTrue(Stub.idleUntil(() -> grid.getChildCount() == 4));
        tap(grid.getChildAt(2));
        assertPhotos(main, "校园景观", 1, "scenery1.png", "scenery2.png", "scenery3.png");
    }

    @Test
    public void historyImageOpensThePhotosAtIt() {
        MainActivity main = open(4);
        ListView list = main.findViewById(android.R.id.list);
        assertTrue(Stub.idleUntil(() -> list.getChildCount() == 2));
        list.getChildAt(1).findViewById(R.id.ImageView_History_Content).performClick();
        assertPhotos(main, "大事记", 1, "event1.png", "event2.png");
    }

    @Test
    public void campusMapOpensTheMapWithItsPlace() throws Exception {
        Stub.edit("campus_guides.json", "\"31.20\"", "\"北纬\"");
        MainActivity main = open(6);
        ListView list = main.findViewById(android.R.id.list);
        assertTrue(Stub.idleUntil(() -> list.getCount() == 2 && list.getChildCount() > 0));

        list.getChildAt(0).findViewById(R.id.ImageView_Map).performClick();
        assertEquals("南山校区\n南山路 1 号\n纬度 30.25，经度 120.16\n", screen(follow(main, MapActivity.class)));
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.ImageView_Map).performClick();
        assertEquals("张江校区\n张江路 2 号\n纬度 0.0，经度 0.0\n", screen(follow(main, MapActivity.class)));
    }

    /** Lets the drawer's slide run to its end (nothing draws here, and drawing is what moves it). */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void rightMenuListsTheDepartmentsAndFollowsThePager() throws Exception {
        MainActivity main = open(2);
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        ListView menu = main.findViewById(R.id.ListView_Right_Menu);
        ViewPager pager = main.findViewById(R.id.ViewPager);
        assertTrue(Stub.idleUntil(() -> menu.getCount() == 2));

        shadowOf(main).clickMenuItem(R.id.action_right_menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(Arrays.asList("计算机系", "设计系"), Arrays.asList(menu.getItemAtPosition(0), menu.getItemAtPosition(1)));

        menu.performItemClick(menu.getChildAt(1), 1, 1);
        settle(drawer);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        pager.setCurrentItem(0);
        assertEquals(0, menu.getCheckedItemPosition());

        Stub.edit("department_descs.json", "设计系", "艺术系");
        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertTrue(Stub.idleUntil(() -> "艺术系".equals(menu.getItemAtPosition(1))));
    }
}
