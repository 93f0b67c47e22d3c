/*
 * Hosts the app's main screen: a left drawer lists eight sections, and tapping one swaps that
 * section's fragment into the content frame and shows its title, while a right drawer lists
 * department names. Sections reach the activity only through the default EventBus. Through it the
 * activity opens the right drawer, refills it from the cached SchoolIntoduceInfo and marks a row
 * when asked, and it posts a SelectRightMenuEvent when a right-menu row is tapped. It stays
 * registered from onCreate to onDestroy, so these events arrive only in that span.
 */
package com.alrerel.zcoder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrerel.zcoder.activity.base.BaseActivity;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.activity.event.OpenRightMenuEvent;
import com.alrerel.zcoder.activity.event.RefreshRightMenuEvent;
import com.alrerel.zcoder.activity.event.SelectRightMenuEvent;
import com.alrerel.zcoder.activity.event.SelectRightMenuItemEvent;
import com.alrerel.zcoder.activity.fragment.ActivityInfoFragment;
import com.alrerel.zcoder.activity.fragment.CampuseGuideFragment;
import com.alrerel.zcoder.activity.fragment.CopyRightFragment;
import com.alrerel.zcoder.activity.fragment.FormerDeanFragment;
import com.alrerel.zcoder.activity.fragment.HistoryFragment;
import com.alrerel.zcoder.activity.fragment.SchooIntoduceFragment;
import com.alrerel.zcoder.activity.fragment.SchoolLandscapeFragment;
import com.alrerel.zcoder.activity.fragment.SchoolProfileFragment;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.schoolintoduce.SchoolIntoduceInfo;
import com.alrerel.zcoder.data.model.schoolintoduce.SchoolIntoduceItemInfo;

import de.greenrobot.event.EventBus;

/**
 * 主界面：左侧抽屉选择栏目，右侧抽屉是院系介绍的菜单
 */
public class MainActivity extends BaseActivity {
    /**
     * The sections in drawer order; SECTION_TITLES holds the string that each one's getTitle gives.
     */
    private static final Class<?>[] SECTIONS = {ActivityInfoFragment.class, SchoolProfileFragment.class,
            SchooIntoduceFragment.class, FormerDeanFragment.class, HistoryFragment.class,
            SchoolLandscapeFragment.class, CampuseGuideFragment.class, CopyRightFragment.class};
    /**
     * Indexed in step with SECTIONS: entry i labels left-drawer row i, and tapping that row passes
     * i to showSection, which picks SECTIONS[i]. Both arrays must keep the same length and order.
     */
    private static final int[] SECTION_TITLES = {R.string.navigation_activity_info,
            R.string.navigation_schoolprofile, R.string.navigation_schoolintroduce,
            R.string.navigation_formerdean, R.string.navigation_history,
            R.string.navigation_schoollandscape, R.string.navigation_campusguide,
            R.string.navigation_copyrightinfo};

    /**
     * Shared by both menu click listeners and the OpenRightMenuEvent handler.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mRightMenu;
    /**
     * Empty until a RefreshRightMenuEvent fills it.
     */
    private ArrayAdapter<String> mRightMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // Ties the toolbar's drawer button to the drawer; app_name serves as both the open and the
        // close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        // Matches the toolbar indicator to the drawer's current open or closed state.
        toggle.syncState();

        String[] titles = new String[SECTION_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(SECTION_TITLES[i]);
        }
        ListView leftMenu = (ListView) findViewById(R.id.ListView_Left_Menu);
        leftMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSection(position);
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        mRightMenu = (ListView) findViewById(R.id.ListView_Right_Menu);
        // The activated row layout lets setItemChecked in the SelectRightMenuItemEvent handler
        // highlight the current department.
        mRightMenuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
        mRightMenu.setAdapter(mRightMenuAdapter);
        mRightMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity does nothing with the choice itself; it only posts the tapped row's
                // position, then closes the right drawer.
                EventBus.getDefault().post(new SelectRightMenuEvent(position));
                mDrawerLayout.closeDrawer(GravityCompat.END);
            }
        });

        // Registering before the first section is committed lets any event a section posts while
        // commitNow runs its lifecycle reach this activity.
        EventBus.getDefault().register(this);
        // On recreation the fragment manager has already restored the last section into the
        // content frame, so only the title is taken from it again instead of replacing it.
        if (savedInstanceState == null) {
            showSection(0);
        } else {
            setTitle(((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Content)).getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the default bus would keep the destroyed activity as a subscriber and go on
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the content with a new instance of the chosen section and puts its title in the
     * action bar.
     */
    private void showSection(int position) {
        // Built by reflection from the class name, so each section needs a public no-argument
        // constructor, and the cast fails unless it extends BaseFragment.
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, SECTIONS[position].getName());
        // commitNow attaches the fragment synchronously, so its context is set before getTitle is
        // called on the next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.FrameLayout_Content, fragment).commitNow();
        setTitle(fragment.getTitle());
    }

    /**
     * EventBus calls each onEvent method whose parameter type matches the posted event's class.
     */
    public void onEvent(OpenRightMenuEvent event) {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Refills the right menu with the names of the cached departments.
     */
    public void onEvent(RefreshRightMenuEvent event) {
        // Cleared first, so repeated refreshes don't duplicate rows; with no cached info or list
        // the menu stays empty.
        mRightMenuAdapter.clear();
        SchoolIntoduceInfo info = DataFileCacheManager.getInstance(this).getData(SchoolIntoduceInfo.class);
        if (info != null && info.getList() != null) {
            for (SchoolIntoduceItemInfo item : info.getList()) {
                mRightMenuAdapter.add(item.getName());
            }
        }
    }

    public void onEvent(SelectRightMenuItemEvent event) {
        // Marks the given row as checked, which the activated layout shows as highlighted.
        mRightMenu.setItemChecked(event.getPostion(), true);
    }
}
