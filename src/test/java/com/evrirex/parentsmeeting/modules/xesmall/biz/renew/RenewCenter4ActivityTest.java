/*
 * Opens the renewal centre through the router, waits for the server's courses to show, then clicks
 * one course's cart button twice and tells the two answers apart by the shared toast's text. card
 * climbs from a found course name to its row, and toast reads the app's toast view. waitFor drives
 * the main looper until each answer arrives and fails the test on timeout. tearDown destroys the
 * page, waits out its requests, and then signs out.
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
 * The renewal centre (/continueremind): the signed-in student's renewable courses from the stand-in, a
 * course's button adds it to the cart, and adding it again is refused by the cart as already there.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewCenter4ActivityTest {

    /**
     * A class rule, so the server is set up once for the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set only once the page is built, so tearDown skips destroy when a test fails before that
     * point.
     */
    private ActivityController<RenewCenter4Activity> controller;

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
    public void listsRenewableCoursesAndAddsOneToTheCart() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Intent is taken straight after startModule with no wait, so the router must have
        // started the page by the time it returns.
        EvriRexRouter.startModule(host, "/continueremind/xrsmodule", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RenewCenter4Activity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RenewCenter4Activity.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        // Both of the server's courses must be shown; the second is checked only after the first
        // has appeared.
        waitFor(() -> find(page, "二年级数学暑期培优班") != null);
        assertNotNull(find(page, "三年级英语暑期培优班"));

        // The cart button is reached through the course name's own row, so it belongs to
        // "二年级数学暑期培优班" and not to the other course.
        View card = card(find(page, "二年级数学暑期培优班"));
        TextView action = card.findViewById(R.id.tv_renewal_action);
        assertEquals("加入购物车", action.getText().toString());
        action.performClick();
        // The null check comes first because toast() reads the latest toast's view; a match with
        // the success string means the add was accepted.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && toast().equals(controller.get().getString(R.string.xesmall_renew_add_cart_success)));

        // The same button again, now for a course that is already in the cart.
        action.performClick();
        // Waiting for a toast that starts with the course name skips the earlier success toast; by
        // this point a toast exists, so toast() has a view to read.
        waitFor(() -> toast().startsWith("二年级数学暑期培优班"));
        assertTrue(toast(), toast().endsWith("已在购物车中"));
    }

    /**
     * Climbs parents from the given view until one holds a tv_renewal_action, checking the view
     * itself first; the starting view must sit inside such a row.
     */
    private static View card(View view) {
        while (view.findViewById(R.id.tv_renewal_action) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the app's shared toast (XesToastUtils sets it on the toast's own view). */
    private static String toast() {
        // Reads tv_common_toast from the latest toast's view, so a toast must already exist.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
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
        // On failure the assert message is the stored error text, so a refused login shows its
        // reason.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Each round idles the main looper so posted work runs, then sleeps 5 ms; after 30 seconds the
     * final assert fails with "timed out" if the check still does not hold.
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
        // The view itself is checked before its children, so the first match in depth-first order
        // wins, and hidden rows are passed over.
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
