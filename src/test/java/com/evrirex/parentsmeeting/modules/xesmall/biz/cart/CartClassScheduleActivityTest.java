/*
 * Checks the cart's class schedule page. Each test signs in, routes to the page with the checked
 * product ids in the bundle and builds the activity from the started intent. It then waits either
 * for the day's lessons and the month label, or for the no-course tip when nothing is checked.
 * waitFor advances the main looper's clock in 10 ms steps instead of only running due tasks, and
 * it fails the test on timeout. find matches on text endings rather than whole texts. tearDown
 * destroys the page, waits for pending requests, then signs out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CartClassScheduleActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The cart's class schedule (/mall/cartclassschedule, the cart page's schedule button with the checked
 * products): the months of the products' lessons, and the chosen day's lessons from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartClassScheduleActivityTest {

    /**
     * Shared by both tests; a ClassRule field must be public and static.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set once the page is built; tearDown skips destroy while it is null.
     */
    private ActivityController<CartClassScheduleActivity> controller;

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
    public void showsTheLessonsOfTheFirstDay() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // Products 5001 and 5002 are the checked products whose lessons the page asks the server
        // for.
        bundle.putStringArrayList("productList", new ArrayList<>(Arrays.asList("5001", "5002")));
        EvriRexRouter.startModule(host, "/mall/cartclassschedule/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CartClassScheduleActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CartClassScheduleActivity.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        // Read once here and polled below, since the month text is filled in after the page is
        // built.
        TextView month = page.findViewById(R.id.tv_schedule_month);
        // the day's lessons and the month come from two answers, in either order
        waitFor(() -> find(page, "一年级语文暑期目标班") != null && month.getText().length() > 0);
        // Lessons of both products are on the first day shown, each found by the end of its text.
        assertNotNull(find(page, "一年级数学暑期培优班"));
        assertNotNull(find(page, "第1讲 数一数"));
        // The label is the current year followed by the month, so the expected text takes the year
        // from today's date, e.g. 2025 gives 2025年07月.
        assertEquals(java.time.LocalDate.now().getYear() + "年07月", month.getText().toString());
    }

    @Test
    public void showsTheEmptyTipWhenNoCourseHasLessons() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // nothing checked in an empty cart: the answer has no calendar, so no month is drawn
        bundle.putStringArrayList("productList", new ArrayList<String>());
        EvriRexRouter.startModule(host, "/mall/cartclassschedule/xrsmodule", bundle);
        // This test does not check the intent's class name, and it passes the host's next started
        // intent straight to the builder.
        controller = Robolectric.buildActivity(CartClassScheduleActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        View tip = controller.get().findViewById(R.id.fl_no_course_tip);
        // The test has no final assert of its own: waitFor fails it if the tip never becomes
        // visible.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }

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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, moving the looper's clock forward so delayed posts come due, then
     * sleeping 5 ms for background threads.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // idle alone would never reach a task posted 100 ms ahead, because it only runs tasks
            // that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); // the page picks its month 100 ms after the answer
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here on timeout, so callers need no assert after waiting.
        assertTrue("timed out", condition.met());
    }

    /** A shown text view whose text ends with the given text . */
    private static View find(View view, String text) {
        // A suffix match, so a label with extra leading text still counts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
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
