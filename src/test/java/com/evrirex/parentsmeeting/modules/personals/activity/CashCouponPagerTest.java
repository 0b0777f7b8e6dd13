/*
 * Tests CashCouponPager inside bare activities after a password sign-in through TalAccSdk. The
 * first pager loads when created and must list all three coupons. Tapping 去使用 on an expired row
 * must start nothing, while on a usable row it must start an activity. A second pager, created as
 * not-first and loaded with initPageData, must list only the usable coupon. tearDown destroys
 * every created activity, waits for the app's pending requests, and only then signs out.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.page.CashCouponPager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The coupon list (CashCouponPager, all coupons first, the usable ones on the second page): the
 * signed-in account's coupons from the stand-in; a usable coupon opens the course tab, an expired
 * one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CashCouponPagerTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Holds every controller made by host, so tearDown can take each through pause, stop and
     * destroy.
     */
    private final List<ActivityController<Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void listsTheCouponsAndAUsableOneOpensTheCourses() {
        signIn();
        View root = host(true).getRootView();
        waitFor(() -> find(root, "新人专享券") != null);
        assertNotNull(find(root, "暑期课程代金券"));
        assertNotNull(find(root, "秋季报名券"));
        assertNotNull(find(root, "满300可用"));

        clickRow(find(root, "新人专享券"));
        // getNextStartedActivity returns and removes the next started intent. Null here means the
        // expired coupon's tap started nothing, and the next check sees only the usable tap's
        // intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        clickRow(find(root, "暑期课程代金券"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        CashCouponPager usable = host(false);
        // A pager built with first false does not load by itself; initPageData starts its request.
        usable.initPageData();
        waitFor(() -> find(usable.getRootView(), "暑期课程代金券") != null);
        assertNotNull(find(usable.getRootView(), "暑期课程代金券"));
        assertNull(find(usable.getRootView(), "新人专享券"));
        assertNull(find(usable.getRootView(), "秋季报名券"));
    }

    /** The pager shown in a page (the first one loads at once, the other when asked). */
    private CashCouponPager host(boolean first) {
        // A plain Activity is enough because the pager's root view becomes the whole content view.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        CashCouponPager pager = new CashCouponPager(controller.get(), first);
        controller.get().setContentView(pager.getRootView());
        return pager;
    }

    /** Taps the row's 去使用. */
    private static void clickRow(View name) {
        ((View) name.getParent()).findViewById(R.id.tv_item_cash_operation_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn() {
        // The SDK must be initialised before loginByPwd. The callback stores either the token or
        // the error message, so waitFor has a non-null value to stop on either way.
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
        // If the login failed, the assertion message is the server's error text.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper between 5 ms sleeps. A timeout just returns and
     * leaves the failure to the next assertion.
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
     * Returns the first shown TextView in depth-first order whose text equals the given one
     * exactly, or null when none matches.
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
