/*
 * Exercises the class group change page under Robolectric, with the ServerRule class rule
 * answering its requests. The test signs in, opens the page through the /xesmall/adjustCourse
 * router path for course c1 and student course 8101, and reads the current group and each group
 * row's checkbox. It confirms once with nothing picked, then picks the 周六上午班 row and confirms
 * again, reading the app toast for each outcome. Opening the page a second time shows whether the
 * server kept the change. tearDown destroys the page, waits for pending app requests, then signs
 * out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * Changing the class group (/xesmall/adjustCourse, the course page's menu): the student's group and the
 * course's other groups, a full one disabled; the chosen group is kept by the server, so the page shows
 * it as the student's group afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustCourseActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The page under test; tearDown destroys whichever instance it holds last.
     */
    private ActivityController<AdjustCourseActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void changesToAnotherGroupAndNotToAFullOne() {
        signIn();
        AdjustCourseActivity page = open();
        // An exact-match row text; waiting on it means the group list has loaded.
        waitFor(() -> find(page.getWindow().getDecorView(), "周六上午班 09:00-10:30") != null);
        assertEquals("周三晚班 19:00-20:30", ((TextView) page.findViewById(R.id.tv_study_center_dialog_adjust_current_group)).getText().toString());
        // The row is the text view's parent, which holds that group's checkbox; the full group's
        // box is disabled, so it cannot be picked.
        View full = (View) find(page.getWindow().getDecorView(), "周日下午班 14:00-15:30").getParent();
        assertFalse(full.findViewById(R.id.cb_study_center_adjust_dialog_group_item).isEnabled());

        // Confirming with no box checked is expected to show the prompt toast at once, since it is
        // read with no wait.
        page.findViewById(R.id.btn_title_bar_right).performClick();
        assertEquals("请选择可调课程", toast());

        View row = (View) find(page.getWindow().getDecorView(), "周六上午班 09:00-10:30").getParent();
        ((CheckBox) row.findViewById(R.id.cb_study_center_adjust_dialog_group_item)).setChecked(true);
        // Confirming with the 周六上午班 box checked sends the change, and the success toast marks its
        // answer as handled.
        page.findViewById(R.id.btn_title_bar_right).performClick();
        // Every poll has a toast to read, because the prompt toast above exists; toast() returns
        // its text until the success toast replaces it.
        waitFor(() -> "调课成功".equals(toast()));
        // Repeated because this file's waitFor returns at the deadline without failing.
        assertEquals("调课成功", toast());
        // Destroyed here because open() below reassigns controller, and tearDown would only
        // destroy the second page.
        controller.destroy();

        AdjustCourseActivity again = open();
        waitFor(() -> find(again.getWindow().getDecorView(), "周三晚班 19:00-20:30") != null);
        // The group picked before now reads as the student's group in a freshly opened page, so
        // the change was kept outside the destroyed one.
        assertEquals("周六上午班 09:00-10:30", ((TextView) again.findViewById(R.id.tv_study_center_dialog_adjust_current_group)).getText().toString());
    }

    /** The text of the app's shared toast (XesToastUtils sets it on the toast's own view). */
    private static String toast() {
        // Reads the text view inside the latest toast's own view; getLatestToast returns the most
        // recent toast shown in this test.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Each call builds a fresh host, routes with the same courseId and stuCourseId extras, and
     * stores the new page in controller.
     */
    private AdjustCourseActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", "c1");
        bundle.putString("stuCourseId", "8101");
        EvriRexRouter.startModule(host, "/xesmall/adjustCourse/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdjustCourseActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(AdjustCourseActivity.class, intent).setup();
        return controller.get();
    }

    private static void signIn() {
        // Initialises the account SDK for the test client before logging in by password.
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
        waitFor(() -> login.get() != null);
        // The assertion's message is the stored error text when login failed.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Returns at the 30 s deadline without failing, so the assertions after each wait are what
     * fail.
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

    private static View find(View view, String text) {
        // Exact whole-text match, so a row's group name and time must be one view's full text.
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
