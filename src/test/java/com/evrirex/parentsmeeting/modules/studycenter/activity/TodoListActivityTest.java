/*
 * Signs in and turns a push payload with action id 10004 and a course name into an intent through
 * PushBll. It checks that the intent targets the to-do page and builds that page from it. The test
 * waits for one lesson title, checks that another is absent, and checks the title bar text. It
 * then clicks the task inside the pager and expects a started activity whose extras contain the
 * consolidate path for plan p102. settle, waitFor and find work as in the other server-backed
 * tests.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.push.business.PushBll;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A push of the homework exercise (action 10004) opens the to-do page on the consolidation lessons from the
 * stand-in, and not the preview ones; a lesson's task opens its page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {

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
    public void theExercisePushListsTheConsolidationLessons() throws Exception {
        // The router is initialised before the push's intent is resolved and the page is built.
        XrsARouter.init();
        signIn();
        // getActionIntent only returns the intent, so the test builds the activity from it itself.
        Intent intent = new PushBll(RuntimeEnvironment.getApplication())
                .getActionIntent("{\"actionId\":\"10004\",\"courseName\":\"三年级数学暑期培优\"}", RuntimeEnvironment.getApplication());
        assertEquals(TodoListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TodoListActivity> page = Robolectric.buildActivity(TodoListActivity.class, intent).setup().visible();
        try {
            View root = page.get().getWindow().getDecorView();
            assertNotNull(waitFor(root, "第2讲 速算与巧算"));
            // An exact title that must not be shown, checked after the wait above has let the
            // lessons load.
            assertNull(find(root, "第3讲 图形的拼组"));

            // the title bar keeps the type's title once the lessons are in
            assertNotNull(find(page.get().findViewById(R.id.tv_title_bar_content), "课堂巩固"));
            // The search is limited to the pager, so the title bar's text of the same wording
            // cannot match.
            View task = find(page.get().findViewById(R.id.vp_detail_course_pager), "课堂巩固");
            // Climbs from the label to its first clickable ancestor; this climb tests isClickable
            // rather than a click listener.
            while (!task.isClickable()) {
                task = (View) task.getParent();
            }
            task.performClick();
            // settle lets the click's follow-up work run before the recorded start is read.
            settle();
            Intent browser = shadowOf(page.get()).getNextStartedActivity();
            assertNotNull(browser);
            // The string form of the extras must contain the consolidate path with plan id p102.
            assertTrue(browser.getExtras().toString(), browser.getExtras().toString().contains("consolidate?planId=p102"));
        } finally {
            page.pause().stop().destroy();
        }
    }

    /**
     * Initialises the account SDK and signs in by password, then settles; a failed sign-in prints
     * the stored error message.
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
     * Settles and searches until the text shows or 30 s pass, then asserts with "no " and the
     * text.
     */
    private static View waitFor(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        View found = null;
        while (found == null && System.currentTimeMillis() < end) {
            settle();
            found = find(root, text);
        }
        assertNotNull("no " + text, found);
        return found;
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a 500 ms looper advance, at least 5 s of looper time per
        // call. Running HTTP calls are waited for under one shared 30 s deadline.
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

    /**
     * Exact match through contentEquals on shown text views, searched depth-first from the view
     * given; the first match wins.
     */
    private static TextView find(View v, String text) {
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
