/*
 * Starts the recommendation page for a renewable course the way the renewal centre would, with
 * RenewCenter4Activity's request code, and checks the result the page finishes with after 换为本课 is
 * clicked on another course. signIn, waitFor and find keep the test in step with the server's
 * answers, and card leads from a course name to its button. tearDown destroys the page and waits
 * out its requests before signing out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew;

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
 * A renewable course's recommendations (RenewCenterRecommendActivity, the renewal centre's 换课 of a
 * recommended row): the courses of the course's subject from the stand-in; 换为本课 on another one is
 * checked by the stand-in and hands the chosen course back to the renewal centre.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewCenterRecommendActivityTest {

    /**
     * A class rule, so the server is set up once for the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Null until the page is built; tearDown destroys it only when it is set.
     */
    private ActivityController<RenewCenterRecommendActivity> controller;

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
    public void handsTheChosenCourseBack() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The position 2 passed here must come back unchanged in the result's "position" extra.
        RenewCenterRecommendActivity.start(host, "5003", "7003", "5003", "7003", 2, RenewCenter4Activity.REQUEST_CODE_TO_RECOMMEND_MOD);
        // The Intent is read right after start with no wait, so start must have launched the page
        // from host before returning.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(RenewCenterRecommendActivity.class, intent).setup();
        RenewCenterRecommendActivity page = controller.get();
        // Both courses of the subject must be shown; "一年级数学暑期培优班" is the one chosen below.
        waitFor(() -> find(page.getWindow().getDecorView(), "一年级数学暑期培优班") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "二年级数学暑期培优班"));

        // The button is taken from that course's own row, so the click chooses that course.
        View action = card(find(page.getWindow().getDecorView(), "一年级数学暑期培优班")).findViewById(R.id.tv_renewal_action);
        assertEquals("换为本课", ((TextView) action).getText().toString());
        action.performClick();
        // The page hands the choice back by finishing, so finishing is what ends the wait.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // getIntExtra falls back to 0, so a missing "position" fails against 2 just as a wrong one
        // does.
        assertEquals(2, result.getIntExtra("position", 0));
        // The "mod" extra is a JSON string that must hold cntCourseId "5001", the same id
        // OrderPayFlowTest opens "一年级数学暑期培优班" under.
        assertTrue(result.getStringExtra("mod"), result.getStringExtra("mod").contains("\"cntCourseId\":\"5001\""));
    }

    /**
     * Walks up from the found view until one holds a tv_renewal_action, checking the view itself
     * first.
     */
    private static View card(View view) {
        while (view.findViewById(R.id.tv_renewal_action) == null) {
            view = (View) view.getParent();
        }
        return view;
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
        // Fails with the error message when the login was refused.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Idles the main looper and sleeps 5 ms per round; after 30 seconds the final assert fails
     * with "timed out".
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
        assertTrue("timed out", condition.met());
    }

    /** A shown text view whose text ends with the given text (course names follow their tags). */
    private static View find(View view, String text) {
        // A depth-first search where the view is checked before its children; hidden views are
        // skipped, and text that ends with the given text matches.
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
