/*
 * Signs in, starts the plan list for one student course, and scrolls its lists until the 课前准备 row
 * appears, then clicks that row. The preparation page is built from the intent the click recorded,
 * and its buttons are driven in turn. The add button must raise a toast, the reading button must
 * start an activity whose extras carry the notice path, and the help button must start the help
 * page with its texts. settle is the clock used throughout: it alternates real sleeps with
 * advancing the main looper, and keeps idling while the shared HTTP dispatcher still has calls
 * running. The help page is destroyed inside the try, and the preparation page and the list in
 * finally.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * A course's 课前准备 lesson (type 12) on the plan list opens the preparation page with its tasks from
 * the stand-in; a WeChat task without WeChat installed says so, a reading task opens its page in the
 * browser, and 帮助 opens the help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PreClassPlanActivityTest {

    /**
     * One server shared by every test in the class, since a class rule wraps the whole class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void thePlanListOpensTheLessonsPreparation() throws Exception {
        // Process-wide setup done before any activity is built: the router, and the offline
        // download service bound through the app host.
        XrsARouter.init();
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8102").putExtra("code", "1");
        ActivityController<PlanActivityV2> list = Robolectric.buildActivity(PlanActivityV2.class, intent).setup();
        // Stays null until the preparation page is built, so finally destroys only what exists.
        ActivityController<PreClassPlanActivity> page = null;
        try {
            View row = waitFor(list.get().getWindow().getDecorView(), "课前准备");
            // Climbs from the label to the direct child of the RecyclerView, which is the row's
            // item view, and clicks there.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The click only records the start on the list activity; the intent is removed here
            // and checked for its target class.
            Intent started = shadowOf(list.get()).getNextStartedActivity();
            assertEquals(PreClassPlanActivity.class.getName(), started.getComponent().getClassName());

            page = Robolectric.buildActivity(PreClassPlanActivity.class, started).setup().visible();
            View root = page.get().getWindow().getDecorView();
            assertNotNull(waitFor(root, "阅读课前须知"));
            assertNotNull(find(root, "三年级语文阅读写作 课前准备"));

            // idle runs what the click posted, so the latest toast is this button's toast when it
            // is read.
            find(root, "去添加").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("你还未安装微信客户端，无法打开", toast());

            find(root, "去阅读").performClick();
            // settle gives the click's follow-up work both real and looper time before the
            // recorded start is read.
            settle();
            Intent browser = shadowOf(page.get()).getNextStartedActivity();
            assertNotNull(browser);
            // The string form of the extras is searched, so the path matches whichever extra
            // carries it.
            assertTrue(browser.getExtras().toString(), browser.getExtras().toString().contains("prepare/notice"));

            find(root, "帮助").performClick();
            Intent help = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(PreClassHelpActivity.class.getName(), help.getComponent().getClassName());
            ActivityController<PreClassHelpActivity> helpPage = Robolectric.buildActivity(PreClassHelpActivity.class, help).setup().visible();
            View helpRoot = helpPage.get().getWindow().getDecorView();
            assertNotNull(find(helpRoot, "关注服务号"));
            assertNotNull(find(helpRoot, "打开微信，搜索班主任微信号，发送添加请求，备注孩子姓名。"));
            // The help page is closed here because no variable outside the try holds it.
            helpPage.pause().stop().destroy();
        } finally {
            if (page != null) {
                page.pause().stop().destroy();
            }
            list.pause().stop().destroy();
        }
    }

    /**
     * Reads the text of the custom toast view through its text view id from the frame utilities
     * library; getLatestToast returns only the last toast shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Initialises the account SDK and signs in by password, then settles instead of polling a
     * condition; a failed sign-in prints the stored error message.
     */
    private static void signIn() throws InterruptedException {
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
    }

    /**
     * Each pass settles, searches, and when nothing is found scrolls every list half a screen,
     * until the text shows or 30 s pass. It then asserts with "no " and the text.
     */
    private static View waitFor(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        View found = null;
        while (found == null && System.currentTimeMillis() < end) {
            settle();
            found = find(root, text);
            if (found == null) {
                scrollLists(root);
            }
        }
        assertNotNull("no " + text, found);
        return found;
    }

    /** A row below the list's first screen comes up as a user scrolls to it. */
    private static void scrollLists(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, v.getHeight() / 2);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // Ten rounds, each sleeping 50 ms and then advancing the looper clock by 500 ms, so one
        // call moves looper time by at least 10 × 500 ms = 5 s. The inner wait for running calls
        // shares one 30 s deadline across all rounds; once it passes, the rounds only sleep and
        // advance.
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

    private static TextView find(View v, String text) {
        // Exact match through contentEquals, so styled text compares by its characters alone;
        // depth-first, and the first shown match wins.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
