package com.evrirex.parentsmeeting.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrirex.common.MainEnter;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.AntiAddictionActivity;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The home screen's bottom tabs from the server's tab list, as a start finds them: the list the last
 * start fetched (TabBll keeps it) names the discover tab too, and tapping each tab shows its page.
 * Signed in with the guardian mode on, the home opens the time lock at the forbid time.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeV2ActivityTabsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The popup queue is app-wide: the home's popups must not stay queued for later tests. */
    @After
    public void clearPopups() {
        PopupMgr.getInstance().clear();
        // requests on their way answer before the sign-out: answered after it, the stand-in's
        // refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        SERVER.server().data().reset();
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

    /** A page's "to my study" (MainEnter) opens the home, not yet running, on the study tab. */
    @Test
    public void aPageOpensTheHomeOnTheStudyTab() throws Exception {
        XrsARouter.init();
        Activity page = Robolectric.setupActivity(Activity.class);
        MainEnter.gotoHomeStudyTab(page);
        Intent open = shadowOf(page).getNextStartedActivity();
        ActivityController<HomeV2Activity> controller = Robolectric.buildActivity(HomeV2Activity.class, open).setup();
        settle();
        assertEquals("StudyCenterFragmentV2", shownPage(controller.get()));
        controller.pause().stop().destroy();
    }

    @Test
    public void signedInHomeStopsTheChildAtTheForbidTime() throws Exception {
        // the stand-in's data: the account's mode on, reminded after 1 minute, stopped after 2
        JsonObject guardian = SERVER.server().data().object("guardian");
        guardian.getAsJsonObject("start").addProperty("isOpen", true);
        guardian.getAsJsonObject("config").addProperty("remindMins", 1);
        guardian.getAsJsonObject("config").addProperty("forbidMins", 2);
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        settle();
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);

        ActivityController<HomeV2Activity> controller = Robolectric.buildActivity(HomeV2Activity.class).setup();
        HomeV2Activity home = controller.get();
        settle();
        assertEquals(2, AntiAddictionManager.getInstance().getConfig().getLevel2Time());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened on its way up
        }
        // a new day's count (as PlayHelper's counting while a video plays), two minutes of use
        ShareDataManager.getInstance().put(AntiAddictionManager.SP_KEY_DAY_OF_MONTH, -1, 2);
        AntiAddictionManager.getInstance().countUp(2);
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(AntiAddictionActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(AntiAddictionManager.STATUS_LEVEL2, lock.getIntExtra(AntiAddictionActivity.TAG_AA_TYPE, 0));
        controller.pause().stop().destroy();
    }
}
