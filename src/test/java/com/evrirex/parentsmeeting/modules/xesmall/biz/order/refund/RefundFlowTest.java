/*
 * Walks a paid order through the mall's refund pages on Robolectric, with the ServerRule server
 * answering the pages' requests. Each test signs in, then moves from page to page: next waits for
 * and takes the Intent a page started, and open builds the activity that Intent names and records
 * its controller. waitFor spins the main looper so that answers reach the views, and find then
 * locates those views by their text. The server's data is read back to see what the apply page
 * sent. tearDown destroys the recorded pages newest first, waits out the app's requests, and signs
 * out only after that.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail.RefundDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select.OrderChooseServiceActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success.DropJustCourseSuccessActivity;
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
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A refund of a paid order: its detail page's 退课 is checked and the service page goes on to the apply page, which lists the course and the reasons, the request is refused
 * without a reason, then submitted and kept by the stand-in, and the refund detail page shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RefundFlowTest {

    /**
     * A class rule, so the server is set up once for the class rather than once per test.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Controllers of every page built through open, in the order they were opened; tearDown walks
     * the list backwards.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // Going from the last entry down destroys a page before the page that opened it: with
        // [detail, service, apply], apply goes first and detail last.
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logout runs only when the session reports status 1, so a test that never signed in
        // leaves the session as it is.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void paidOrderRefundIsAppliedAndItsDetailShows() {
        // Signs in before any page is built, so every page opens with a session and with student
        // id 10001 already set.
        signIn();
        // the paid order of the data: its detail page's 退课 is checked, the service page goes on to the refund
        JsonObject order = server.server().data().find("mall-orders", "orderNum", "P202611200002");
        // A bare, set-up Activity that serves only as the context intentTo starts from, so that
        // next(host) can take the Intent it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListDetailActivity.intentTo(host, "P202611200002");
        Activity detailPage = open(next(host));
        // waitFor returns after 30 seconds without failing, so a return button that never appears
        // shows up as a null pointer at the click below.
        waitFor(() -> detailPage.findViewById(R.id.tv_item_order_list_course_return) != null);
        // Before the refund, no view's text ends with "退课审核中"; this find does not check isShown,
        // so a hidden view with that text would also fail the assert.
        assertNull(find(detailPage.getWindow().getDecorView(), "退课审核中"));
        detailPage.findViewById(R.id.tv_item_order_list_course_return).performClick();
        Activity service = open(next(detailPage));
        // The refund button is clicked only once the course name is drawn on the service page.
        waitFor(() -> find(service.getWindow().getDecorView(), "一年级语文暑期目标班") != null);
        service.findViewById(R.id.tv_order_choose_service_refund).performClick();
        Intent intent = next(service);
        Activity apply = open(intent);
        waitFor(() -> find(apply.getWindow().getDecorView(), "提交申请") != null);
        // This view is clicked before either commit, so at the first commit the reason is the only
        // thing left unchosen.
        apply.findViewById(R.id.acty_drop_just_course_ctx_xieyi).performClick();
        // no reason chosen: refused before anything is sent
        apply.findViewById(R.id.tv_drop_just_course_commit).performClick();
        // No "refund" field on the order means the commit without a reason sent no request.
        assertFalse(order.has("refund"));

        apply.findViewById(R.id.ll_refunded_reason_choose).performClick();
        // The click above opens the reason list in a PopupWindow; the application's latest popup
        // is that list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View reasons = popup.getContentView();
        // The popup's content is measured at exactly 1080 pixels wide and at most 2400 high, then
        // laid out at that size, so its rows are placed before find walks them and the clicks
        // land.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, reasons.getMeasuredWidth(), reasons.getMeasuredHeight());
        find(reasons, "上课时间冲突").performClick();
        // Confirms the chosen reason; the commit after it raises a dialog, and its
        // tv_vcdialog_verify button sends the request.
        reasons.findViewById(R.id.pager_course_refund_reason_tv_sure).performClick();
        apply.findViewById(R.id.tv_drop_just_course_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_vcdialog_verify).performClick();

        // next takes the page the apply page started after the request; it must be
        // DropJustCourseSuccessActivity.
        Intent success = next(apply);
        assertEquals(DropJustCourseSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The server keeps the chosen reason's id, "2", and the product id "P202611200002-0": the
        // order number followed by "-0" for its first course, just as "-9" below asks for a tenth.
        assertEquals("2", order.getAsJsonObject("refund").get("returnReasonId").getAsString());
        assertEquals("P202611200002-0", order.getAsJsonObject("refund").get("stuProductIds").getAsString());

        // the order's page shows the course under review, whose button opens the refund's detail
        OrderListDetailActivity.intentTo(host, "P202611200002");
        Activity reviewed = open(next(host));
        waitFor(() -> find(reviewed.getWindow().getDecorView(), "退课审核中") != null);
        // The check button shown beside "退课审核中" is the one that must open RefundDetailActivity.
        reviewed.findViewById(R.id.tv_item_order_list_course_return_check).performClick();
        Intent detailIntent = next(reviewed);
        assertEquals(RefundDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = open(detailIntent);
        waitFor(() -> find(detail.getWindow().getDecorView(), "退款处理中") != null);
        // Repeated after the wait because waitFor returns on timeout without failing.
        assertNotNull(find(detail.getWindow().getDecorView(), "退款处理中"));
        // tv_refund_cancel must be visible while the refund is in process.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_refund_cancel).getVisibility());
    }

    /** The service page with nothing to show: after a refused answer 换版本 does nothing, and an answer without the course hides its card. */
    @Test
    public void servicePageWithoutItsCourseStaysOpen() {
        signIn();
        // The service page is opened straight from an Intent here, with no order detail page
        // before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderChooseServiceActivity.class);
        // An order number the server does not hold, which its answer refuses.
        intent.putExtra("stuProductIds", "P000000000000-0");
        Activity refused = open(intent);
        // Waits until the page's request is answered, so the click below meets the refused state.
        ServerRule.awaitAppRequests();
        refused.findViewById(R.id.tv_order_choose_service_change_version).performClick();
        // peek leaves the queue as it is; null means the click started nothing.
        assertNull(shadowOf(refused).peekNextStartedActivity());

        // the paid order has no tenth course
        intent.putExtra("stuProductIds", "P202611200002-9");
        Activity service = open(intent);
        ServerRule.awaitAppRequests();
        // With no such course in the answer, the course card is gone while the page itself stays
        // open.
        assertEquals(View.GONE, service.findViewById(R.id.item_drop_just_course_card_rl).getVisibility());
        assertFalse(service.isFinishing());
    }

    /**
     * Builds, starts and records the page named by the Intent's component, for Intents whose class
     * is known only at run time.
     */
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            // asSubclass throws a ClassCastException for a component that is not an Activity; a
            // class that is not found becomes an AssertionError, so the test fails at this step.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup runs create, start, post-create, resume and makes the page visible before
        // returning it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /**
     * Waits for the next Intent the given page starts and takes it off the queue, so a following
     * call sees only a later one; after 30 seconds with nothing started it returns null.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void signIn() {
        // Sets up the account SDK with a test client id before the password login.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // The callback may answer on another thread, so its outcome goes through an
        // AtomicReference that waitFor polls; it holds the token answer on success or the error
        // message on failure.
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
        // Either outcome ends the wait; this helper does not check which one arrived.
        waitFor(() -> login.get() != null);
        // the student id the login process keeps from the user info
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
    }

    /**
     * The lambda target for waitFor; each call site passes a check over page or server state.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 seconds. Each round idles the main looper so posted callbacks and view
     * updates run, then sleeps 5 ms so other threads can answer. A check met in the third round
     * returns after about 10 ms of sleep; on timeout it returns without failing.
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
     * Depth-first search for the first TextView whose text ends with the given text, with children
     * taken in order; a view that is neither a matching TextView nor a ViewGroup yields null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, so the
        // cast is only reached for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
