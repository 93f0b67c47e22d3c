package com.alrerel.zcoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Function;

/**
 * Each section as MainActivity shows it: the server's data, a refetch by the sync button, a reply
 * that does not parse, a failed request that stops the sync spinner, and the cache on the next
 * opening with the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    @Rule
    public final Stub stub = new Stub();

    static MainActivity open(int section) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = main.findViewById(R.id.ListView_Left_Menu);
        drawer.performItemClick(null, section, section);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    static String shown(MainActivity main) {
        return Stub.texts(main.findViewById(R.id.FrameLayout_Content));
    }

    private static long replies(String api) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("/api/" + api + ": ")).count();
    }

    private void check(int section, String api, String before, String after, String badReply) throws Exception {
        check(section, api, SectionsTest::shown, before, after, before, after, badReply);
    }

    private void check(int section, String api, Function<MainActivity, String> shown, String before, String after,
                       String from, String to, String badReply) throws Exception {
        MainActivity main = open(section);
        assertTrue(Stub.idleUntil(() -> shown.apply(main).contains(before)));

        Stub.edit(api + ".json", from, to);
        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertTrue(Stub.idleUntil(() -> shown.apply(main).contains(after)));

        long n = replies(api);
        Files.write(new File(Stub.data, api + ".json").toPath(), badReply.getBytes(StandardCharsets.UTF_8));
        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertTrue(Stub.idleUntil(() -> replies(api) > n));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(shown.apply(main).contains(after));

        for (File json : Stub.data.listFiles((dir, name) -> name.endsWith(".json"))) {
            Files.delete(json.toPath());
        }
        shadowOf(main).clickMenuItem(R.id.action_sync);
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem sync = ((Toolbar) main.findViewById(R.id.Toolbar)).getMenu().findItem(R.id.action_sync);
        assertTrue(Stub.idleUntil(() -> sync.getActionView() == null));
        assertTrue(shown.apply(main).contains(after));

        Stub.stop();
        MainActivity again = open(section);
        assertTrue(shown.apply(again).contains(after));
    }

    @Test
    public void activityNews() throws Exception {
        check(0, "news_items", "新生开学典礼", "新生入学典礼", "{}");
    }

    @Test
    public void schoolProfile() throws Exception {
        check(1, "college_descs", "Example College", "Example University", "{}");
    }

    @Test
    public void schoolIntroduction() throws Exception {
        check(2, "department_descs", "Computer Science", "Computing", "{}");
    }

    @Test
    public void formerDeans() throws Exception {
        check(3, "deans", "张明", "王明", "{\"list\": []}");
    }

    @Test
    public void history() throws Exception {
        check(4, "events", "学院创建", "学院成立", "{}");
    }

    @Test
    public void landscapeGrid() throws Exception {
        check(5, "sceneries", m -> "cells:" + ((RecyclerView) m.findViewById(R.id.recyclerView)).getChildCount(),
                "cells:3", "cells:4", "{\"id\": 3", "{\"id\": 4}, {\"id\": 3", "{}");
    }

    @Test
    public void campusGuide() throws Exception {
        check(6, "campus_guides", "南门停车场", "北门停车场", "{}");
    }

    @Test
    public void copyright() throws Exception {
        check(7, "copyrights", "示例学院", "示例大学", "[]");
    }
}
