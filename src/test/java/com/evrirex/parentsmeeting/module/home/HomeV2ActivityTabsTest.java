package com.evrirex.parentsmeeting.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.module.business.TabBll;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import server.ServerRule;

/**
 * The home screen's bottom tabs from the server's tab list, as a start finds them: the list the last
 * start fetched (TabBll keeps it) names the discover tab too, and tapping each tab shows its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeV2ActivityTabsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The popup queue is app-wide: the home's popups must not stay queued for later tests. */
    @After
    public void clearPopups() {
        PopupMgr.getInstance().clear();
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static View tab(View v, String title) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = tab(((ViewGroup) v).getChildAt(i), title);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String shownPage(HomeV2Activity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void eachBottomTabShowsItsPage() throws Exception {
        XrsARouter.init();
        // TabBll is process-wide and keeps the preferences of the app it was made in; each test has a new app.
        Field tabBll = TabBll.class.getDeclaredField("sInstance");
        tabBll.setAccessible(true);
        tabBll.set(null, null);
        // The last start fetched the tab list; this start reads it (LaunchActivity's initTabData).
        TabBll.getInstance().loadTabs();
        long limit = System.currentTimeMillis() + 30000;
        while (TextUtils.isEmpty(ShareDataManager.getInstance().getString("sp_home_tab_cache", "", 2)) && System.currentTimeMillis() < limit) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TabBll.getInstance().initTabData();

        ActivityController<HomeV2Activity> controller = Robolectric.buildActivity(HomeV2Activity.class).setup();
        HomeV2Activity home = controller.get();
        settle();
        View root = home.getWindow().getDecorView();
        assertEquals("HomeFragment", shownPage(home));
        String[][] pages = {{"发现", "FollowFragment"}, {"学习", "StudyCenterFragmentV2"}, {"我的", "MineV2Fragment"}, {"首页", "HomeFragment"}};
        for (String[] page : pages) {
            View tab = tab(root, page[0]);
            assertNotNull(page[0], tab);
            tab.performClick();
            settle();
            assertEquals(page[0], page[1], shownPage(home));
        }
        controller.pause().stop().destroy();
    }
}
