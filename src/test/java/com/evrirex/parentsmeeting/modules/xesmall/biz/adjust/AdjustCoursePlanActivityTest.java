/*
 * Drives the lesson-time change page end to end against the class's server. open signs in, routes
 * to the page through the module router and builds the activity from the intent the router
 * started. The test then picks a lesson, checks another time, goes on to the confirm step and
 * submits, and finally backs out to the lesson list to see that the new time was kept. waitFor
 * pumps the main looper until a view search succeeds, while find and visible walk the decor view
 * tree by text or by id. tearDown destroys the page, lets pending app requests answer, then signs
 * out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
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

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * Changing a lesson's time (/xesmall/adjustCoursePlan, the study plan list's course menu): the course's
 * lessons, the other times of the chosen lesson, the check and the change, which the server keeps, so
 * the lesson list shows the new time afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustCoursePlanActivityTest {

    /**
     * One server serves every test in the class; a ClassRule field must be public and static.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by open; stays null if a test fails before the page is built, which tearDown checks.
     */
    private ActivityController<AdjustCoursePlanActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logs out only when the session reports status 1, so a test that never signed in makes no
        // logout call.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void changesALessonToAnotherTime() {
        // Student course 8101 is passed as v_stu_course_id; the lesson and time texts asserted
        // below come from the server's data for it.
        AdjustCoursePlanActivity page = open("8101");
        View root = page.getWindow().getDecorView();
        // The list fills in asynchronously, so the click waits until the lesson title is shown.
        waitFor(() -> find(root, "第2讲 加减法巧算") != null);
        ListView lessons = (ListView) page.findViewById(R.id.lv_study_center_select_english_plan);
        // Hands position 1 and id 1 to the list's item click listener; no row view is needed, so
        // null is passed.
        lessons.performItemClick(null, 1, 1);

        waitFor(() -> find(page.getWindow().getDecorView(), "07月04日 周六 09:00-10:30") != null);
        // The checkbox is looked up from the time text's parent row, not from the page, because
        // each row carries a checkbox with the same id.
        View other = find(page.getWindow().getDecorView(), "07月04日 周六 09:00-10:30");
        ((CheckBox) ((View) other.getParent()).findViewById(R.id.cb_study_center_english_select_plan)).setChecked(true);
        // Several fragments of the flow hold a next button with this id; tapVisible clicks only
        // the one that is shown.
        tapVisible(page, R.id.tv_study_center_english_select_plan_next);

        // The title bar's right button is looked up only once the confirm step shows it.
        waitFor(() -> visible(page, R.id.btn_title_bar_right) != null);
        visible(page, R.id.btn_title_bar_right).performClick();
        // The success text appears after the server answers the change; the chosen time is then on
        // the result.
        waitFor(() -> find(page.getWindow().getDecorView(), "调课成功") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "07月04日 周六 09:00-10:30"));

        // Backs out three steps to reach the lesson list again; idling after each press lets that
        // step's pop run before the next one.
        for (int i = 0; i < 3; i++) {
            page.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> find(page.getWindow().getDecorView(), "第2讲 加减法巧算") != null);
        // The reloaded list shows the new time and not the old one, so the server kept the change.
        assertNotNull(find(page.getWindow().getDecorView(), "07月04日 周六 09:00-10:30"));
        assertNull(find(page.getWindow().getDecorView(), "07月02日 周四 19:00-20:30"));
    }

    /**
     * Signs in first because the page's requests need a session. Routing from a bare host activity
     * exercises the real route mapping, and the class-name check fails fast if the route leads
     * elsewhere.
     */
    private AdjustCoursePlanActivity open(String stuCouId) {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("v_stu_course_id", stuCouId);
        EvriRexRouter.startModule(host, "/xesmall/adjustCoursePlan/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdjustCoursePlanActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(AdjustCoursePlanActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Fails with an assertion instead of a NullPointerException when no shown view has the id.
     */
    private static void tapVisible(Activity page, int id) {
        View view = visible(page, id);
        assertNotNull(view);
        view.performClick();
    }

    /** The shown view of that id (each page of the flow is a fragment with its own copy). */
    private static View visible(Activity page, int id) {
        return visible(page.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first, returning the first match that isShown, which is false for hidden views and for
     * everything beneath a hidden parent.
     */
    private static View visible(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition stops leaf views after zero rounds, so no
        // separate type check is needed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visible(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Initialises the account SDK and logs in by password. Each callback stores into login, the
     * response or the error message, so the assert below prints the server's message when login
     * fails.
     */
    private static void signIn() {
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
        // waitFor returns quietly on timeout; login then holds null and the next assert fails with
        // the text "null".
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s. Each round runs the main looper's pending tasks, where network
     * callbacks and UI updates land, then sleeps 5 ms so background threads can progress. A
     * timeout returns without failing, and the caller's next assert reports it.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Matches the whole text exactly, and only on TextViews that are shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
