package com.evrirex.common.redpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.redpoint.widget.DigitPointView;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.module.home.HomeV2Activity;
import com.evrirex.parentsmeeting.modules.personals.R;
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
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The red points of the home screen, as the home starts them (HomeV2Activity.onCreate): a signed-in
 * student's home pulls the account's messages from the stand-in server, and function id 1004 shows
 * its unread count on the 我的 tab, 119 the unread messages on the mine page's message icon, and
 * function id 5 on the mine page's 购物车 entry; tapping the tab
 * or the entry reports the click (status 3), which the server keeps, so the badge stays away when the
 * app pulls again.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitRedPointMsgManagerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void setUp() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
    }

    @After
    public void tearDown() {
        PopupMgr.getInstance().clear();
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // the app's LogOutBroadcast drops the account's red points; no receiver hears the sign-out here
        DigitRedPointMsgManager.getInstance().clear();
        SERVER.server().data().reset();
    }

    @Test
    public void theMineTabAndItsEntryShowTheirCountsUntilTapped() throws Exception {
        signIn();
        XrsARouter.init();
        ActivityController<HomeV2Activity> controller = Robolectric.buildActivity(HomeV2Activity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        View mine = tab(root, "我的");
        assertNotNull(mine);
        long end = System.currentTimeMillis() + 30000;
        while (badge(mine) == null && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals("2", badge(mine));

        mine.performClick();
        settle();
        JsonObject status = SERVER.server().data().object("red-point-status").getAsJsonObject("10001");
        assertEquals(3, status.get("1004/reach-1004-1").getAsInt());
        // the message icon (119) counts the account's unread conversations
        assertEquals("3", badge(root.findViewById(R.id.msgDigitPointView)));
        // the mine page's tools ("-1004") carry the other function ids: 5 is 购物车's
        assertEquals("1", badge(tab(root, "购物车")));
        tab(root, "购物车").performClick();
        settle();
        assertEquals(3, status.get("5/reach-5-1").getAsInt());
        assertNull(badge(tab(root, "购物车")));
        tab(root, "首页").performClick();
        settle();
        assertNull(badge(mine));
        controller.pause().stop().destroy();
        settle();
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s).
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The text of the digit badge shown in the view, or null. */
    private static String badge(View v) {
        if (v instanceof DigitPointView) {
            return v.isShown() ? ((TextView) v).getText().toString() : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = badge(((ViewGroup) v).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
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

    private static void signIn() throws InterruptedException {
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
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
