/*
 * Opens the older course page through the router with a JSON of course parameters, waits for its
 * lesson list, then taps a lesson's preview task and checks the browser intent that the tap
 * starts. The router is initialised and the student signed in first. StartPath records the start
 * on a plain launching activity, and CourseDetailActivity is then built from that recorded intent.
 * settle drains the looper and OkHttp's running calls, waitFor repeats settle until a text shows,
 * and the finally block destroys both activities even when an assertion fails.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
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
 * The older course page (route /studycenterCourseDetail/xrsmodule) lists the course's lessons with their
 * teachers and tasks from the stand-in; a lesson's H5 task opens its page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Set up by JUnit once for the whole class.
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
    public void theRouteListsTheLessonsAndATaskOpensItsPage() throws Exception {
        // The router is initialised before StartPath so that the route name can be resolved to an
        // activity.
        XrsARouter.init();
        signIn();
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        // The JSON is the route's parameter set: title, stuCouId 8101, courseId c1 and courseType
        // 3.
        StartPath.start(from.get(), "/studycenterCourseDetail/xrsmodule",
                "{\"title\":\"三年级数学暑期培优\",\"stuCouId\":\"8101\",\"courseId\":\"c1\",\"courseType\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the window, so views can report isShown() and find can match them.
        ActivityController<CourseDetailActivity> page = Robolectric.buildActivity(CourseDetailActivity.class, started).setup().visible();
        try {
            View root = page.get().getWindow().getDecorView();
            // Only the first lesson title is awaited; once it shows, the second title and the time
            // line must already be there.
            assertNotNull(waitFor(root, "第1讲 数图形"));
            assertNotNull(find(root, "第2讲 速算与巧算"));
            assertNotNull(find(root, "07月01日 周二 19:00-20:30"));

            View task = find(root, "课前预习");
            // The label itself may not take clicks; climbing its parents reaches the clickable
            // row.
            while (!task.isClickable()) {
                task = (View) task.getParent();
            }
            task.performClick();
            // settle lets the steps posted by the click run before the started intent is read.
            settle();
            Intent browser = shadowOf(page.get()).getNextStartedActivity();
            assertNotNull(browser);
            // The string form of all extras is searched, so the URL may sit under any key; the
            // assertion message prints the extras when the URL is missing.
            assertTrue(browser.getExtras().toString(), browser.getExtras().toString().contains("preview?planId=p101"));
        } finally {
            page.pause().stop().destroy();
            from.pause().stop().destroy();
        }
    }

    /**
     * Here the login is awaited with settle, which also drains OkHttp's dispatcher; the test fails
     * unless a token response came back.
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
     * Repeats settle and a search until the text shows or 30 s pass. The deadline is checked only
     * between settles, so the wait can overrun by one settle. It fails with "no " followed by the
     * text when the text never appears.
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
        // Ten rounds, half as many as in the business tests: one settle advances looper time by 10
        // × 500 ms = 5 s, sleeps at least 10 × 50 ms = 500 ms, and waits on running calls while
        // the shared 30 s deadline lasts.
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
     * contentEquals compares a styled CharSequence by its characters; only shown TextViews count,
     * and the first match in depth-first child order wins.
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
