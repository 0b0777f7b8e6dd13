/*
 * Drives the mall's buying flow on Robolectric pages backed by the ServerRule server. Tests add
 * addresses or orders to the server's data, open pages through open and next, click through them,
 * and read orders back with order to see the status, address and pay code the pages caused.
 * waitFor spins the main looper so network answers reach the pages, find locates views by their
 * text, and toast reads the shared toast or null. Pages are kept in pages and destroyed newest
 * first by tearDown, which then waits out the app's requests before signing out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderListEvent;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * Buying a course: the detail page's sign-up opens the order confirm page, submitting it adds the order
 * and opens the pay page; the pay way answers not paid, so my orders lists the order as waiting, and its
 * detail page cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderPayFlowTest {

    /**
     * A class rule, so the server is set up once for the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Every page built in a test, in order, including pay and payment-SDK pages built directly.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // Reverse order, so a page opened from another page is destroyed before it.
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void signUpConfirmPayStaysUnpaidThenOrderIsCancelled() {
        signIn();
        // the account's default address, which the course's materials go to
        JsonObject address = new JsonObject();
        // addr_id 901 comes back later as the order's addressId; user_id 10001 is the id signIn
        // writes as the student id.
        address.addProperty("addr_id", "901");
        address.addProperty("user_id", "10001");
        address.addProperty("name", "王小明");
        address.addProperty("phone", "13800000001");
        address.addProperty("detail", "学院路1号");
        address.addProperty("is_default", "1");
        server.server().data().list("addresses").add(address);
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailMallActivity.class);
        // vCourseId 5001 with classId 7001 picks the course that the confirm page then names
        // "一年级数学暑期培优班".
        detailIntent.putExtra("vCourseId", "5001");
        detailIntent.putExtra("classId", "7001");
        Activity detail = open(CourseDetailMallActivity.class, detailIntent);
        waitFor(() -> find(detail.getWindow().getDecorView(), "立即报名") != null);
        detail.findViewById(R.id.rl_xesmall_detail_bottom_sign_up).performClick();

        Activity confirm = open(OrderConfirmActivity.class, next(detail));
        waitFor(() -> find(confirm.getWindow().getDecorView(), "一年级数学暑期培优班") != null);
        // The address added above must appear on the confirm page.
        assertNotNull(find(confirm.getWindow().getDecorView(), "学院路1号"));
        // the training agreement has to be ticked first
        confirm.findViewById(R.id.tv_xesmall_order_confirm_pay).performClick();
        // toast() is null when no toast was shown, so a missing toast fails here with a null
        // pointer rather than a wrong text.
        assertTrue(toast(), toast().endsWith("《培训服务协议》"));
        confirm.findViewById(R.id.iv_orderconfirm_contract_select).performClick();
        // The second click, with the agreement ticked, submits the order and opens the pay page.
        confirm.findViewById(R.id.tv_xesmall_order_confirm_pay).performClick();

        Activity pay = open(OrderPayActivity.class, next(confirm));
        // The pay page's Intent carries the new order's number, which is the key for order()
        // below.
        String orderNum = pay.getIntent().getStringExtra("orderNum");
        assertNotNull(orderNum);
        waitFor(() -> find(pay.getWindow().getDecorView(), "微信支付") != null);
        pay.findViewById(R.id.tv_xes_order_pay_confirm).performClick();
        WebView cashier = pay.findViewById(R.id.wv_xes_order_h5pay);
        // The cashier loads into a WebView whose last URL must end with the cashier path and this
        // order's number.
        waitFor(() -> shadowOf(cashier).getLastLoadedUrl() != null);
        assertTrue(shadowOf(cashier).getLastLoadedUrl().endsWith("/trade/App/Order/cashier?orderNum=" + orderNum));
        assertFalse(pay.isFinishing());
        // Status 1 and address 901: the order was stored with the default address and is still at
        // status 1 after the cashier opened.
        assertEquals(1, order(orderNum).get("status").getAsInt());
        assertEquals("901", order(orderNum).get("addressId").getAsString());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EvriRexRouter.startModule(host, "/pcenter/orderList/xrsmodule", new Bundle());
        // Asks the router for my orders with an empty Bundle; open checks that the started page is
        // OrderListActivity.
        Activity orders = open(OrderListActivity.class, next(host));
        waitFor(() -> find(orders.getWindow().getDecorView(), "一年级数学暑期培优班") != null);
        assertNotNull(find(orders.getWindow().getDecorView(), "待支付"));

        // intentTo starts the page from orders, so next(orders) takes it.
        OrderListDetailActivity.intentTo(orders, orderNum);
        Activity orderDetail = open(OrderListDetailActivity.class, next(orders));
        waitFor(() -> find(orderDetail.getWindow().getDecorView(), "取消订单") != null);
        // the materials go to the order's address
        assertNotNull(find(orderDetail.getWindow().getDecorView(), "学院路1号"));
        orderDetail.findViewById(R.id.tv_order_list_detail_cancel_order).performClick();
        // The cancel click raises a confirm dialog; its tv_vcdialog_verify button sends the
        // cancel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_vcdialog_verify).performClick();
        // Waits for both the server's status 4 and the toast; toast() may return null, so equals
        // is called on the literal.
        waitFor(() -> order(orderNum).get("status").getAsInt() == 4 && "取消成功".equals(toast()));
        // Repeated because waitFor returns on timeout without failing.
        assertEquals(4, order(orderNum).get("status").getAsInt());
    }

    /** A course that sends materials is not ordered without an address: the page shows the reason in its dialog and stays. */
    @Test
    public void anOrderWithoutAnAddressIsRefused() {
        signIn();
        // Empties the addresses list by removing the first entry until none remain, so the account
        // has no address at all.
        com.google.gson.JsonArray addresses = server.server().data().list("addresses");
        while (addresses.size() > 0) {
            addresses.remove(0);
        }
        // The order count before the attempt, so the end of the test can show that no order was
        // added.
        int orders = server.server().data().list("mall-orders").size();
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailMallActivity.class);
        detailIntent.putExtra("vCourseId", "5001");
        detailIntent.putExtra("classId", "7001");
        Activity detail = open(CourseDetailMallActivity.class, detailIntent);
        waitFor(() -> find(detail.getWindow().getDecorView(), "立即报名") != null);
        detail.findViewById(R.id.rl_xesmall_detail_bottom_sign_up).performClick();
        Activity confirm = open(OrderConfirmActivity.class, next(detail));
        waitFor(() -> find(confirm.getWindow().getDecorView(), "一年级数学暑期培优班") != null);
        confirm.findViewById(R.id.iv_orderconfirm_contract_select).performClick();
        confirm.findViewById(R.id.tv_xesmall_order_confirm_pay).performClick();

        // Checks that the dialog exists before reading its window.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择收货地址") != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择收货地址"));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        // An unchanged count means the refused submit stored no order.
        assertEquals(orders, server.server().data().list("mall-orders").size());
    }

    /** The stand-in answers unpaid until the test itself marks the order paid; the cashier's status poll then shows the success page. */
    @Test
    public void orderPaidAtTheCashierShowsThePaySuccessPage() {
        signIn();
        // An order put straight into the data at status 1 for the pair 5003-7003, with createTime
        // in seconds.
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", "M20001");
        order.addProperty("user_id", "10001");
        order.addProperty("courseIds", "5003-7003");
        order.addProperty("status", 1);
        order.addProperty("createTime", System.currentTimeMillis() / 1000);
        server.server().data().list("mall-orders").add(order);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
        intent.putExtra("orderNum", "M20001");
        // Built directly rather than through open, so it is added to pages by hand for tearDown;
        // the controller is kept for pause and resume.
        ActivityController<OrderPayActivity> pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
        pages.add(pay);
        waitFor(() -> find(pay.get().getWindow().getDecorView(), "微信支付") != null);
        pay.get().findViewById(R.id.tv_xes_order_pay_confirm).performClick();
        // The server puts a payCode on the order once the pay request arrives.
        waitFor(() -> order.has("payCode"));
        // Pauses and resumes the page, as on return from the cashier; this is the point at which
        // this test expects the status check.
        pay.pause().resume();
        // the status poll answers unpaid
        long end = System.currentTimeMillis() + 1000;
        // A time-based check turns waitFor into one second of main-looper spinning: end is now
        // plus 1000 ms, so the check turns true after roughly 200 rounds of 5 ms.
        waitFor(() -> System.currentTimeMillis() > end);
        // The unpaid answer must start nothing.
        assertNull(shadowOf(pay.get()).peekNextStartedActivity());

        // Status 3 is the value the test sets so that the next check leads on to the success page.
        order.addProperty("status", 3);
        pay.pause().resume();
        // After the second resume the page starts OrderPaySuccessActivity and finishes itself.
        Activity success = open(OrderPaySuccessActivity.class, next(pay.get()));
        assertTrue(pay.get().isFinishing());
        // The success page must show a text that ends with "1300".
        waitFor(() -> find(success.getWindow().getDecorView(), "1300") != null);
        assertNotNull(find(success.getWindow().getDecorView(), "1300"));
    }

    /** Each pay way of the pay page gets its start data from the stand-in and answers not paid: the order stays unpaid. */
    @Test
    public void eachPayWayLeavesTheOrderUnpaid() {
        signIn();
        // One order shared by every way; each round builds a fresh pay page for it.
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", "M20002");
        order.addProperty("user_id", "10001");
        order.addProperty("courseIds", "5003-7003");
        order.addProperty("status", 1);
        order.addProperty("createTime", System.currentTimeMillis() / 1000);
        server.server().data().list("mall-orders").add(order);
        // ways and codes are paired by index: ways[i] is the row clicked and codes[i] is the
        // payCode the server must record for it.
        String[] ways = {"支付宝", "微信支付", "支付宝客户端", "招商银行", "京东支付"};
        int[] codes = {401002, 806000, 401004, 200003, 110003};
        for (int i = 0; i < ways.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
            intent.putExtra("orderNum", "M20002");
            ActivityController<OrderPayActivity> pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
            pages.add(pay);
            View page = pay.get().getWindow().getDecorView();
            String way = ways[i];
            // find matches by ending, so "支付宝" does not match the row "支付宝客户端", and the two ways
            // are told apart.
            waitFor(() -> find(page, way) != null);
            View row = find(page, way);
            // Climbs from the way's label up to its ll_orderconfirm_paytype_item_main row, the
            // view that takes the click.
            while (row.getId() != R.id.ll_orderconfirm_paytype_item_main) {
                row = (View) row.getParent();
            }
            row.performClick();
            pay.get().findViewById(R.id.tv_xes_order_pay_confirm).performClick();
            int code = codes[i];
            // 806000 is the code paired with "微信支付".
            if (code == 806000) {
                // WeChat's pay needs the WeChat app, which this device lacks: no pay is asked for
                assertEquals("您还没有安装微信", toast());
                // Index 1 follows index 0, whose payCode was removed at the end of its round, so a
                // payCode here could only come from this way.
                assertFalse(order.has("payCode"));
                // continue skips the checks below and the removal, which would have nothing to
                // remove.
                continue;
            }
            // Waits for this way's exact code, for example 401004 for "支付宝客户端".
            waitFor(() -> order.has("payCode") && order.get("payCode").getAsInt() == code);
            assertEquals(way, code, order.get("payCode").getAsInt());
            // the bank's and JD's pay screens (stand-ins) answer not paid
            if (code == 200003 || code == 110003) {
                // 200003 pairs with CMBPayActivity and 110003 with AuthorActivity.
                Class<? extends Activity> screen = code == 200003
                        ? com.evrirex.parentsmeeting.modules.xesmall.activity.CMBPayActivity.class : com.jdpaysdk.author.AuthorActivity.class;
                // the stand-in keeps the pay code before the page has handled its answer and started the screen
                waitFor(() -> startedScreen(pay.get(), screen));
                // Takes the for-result Intent off the queue so it can be handed back with the
                // screen's result.
                Intent started = shadowOf(pay.get()).getNextStartedActivityForResult().intent;
                assertEquals(way, screen.getName(), started.getComponent().getClassName());
                // The screen is built from the exact Intent the pay page started, then waited on
                // until it finishes by itself.
                ActivityController<? extends Activity> sdk = Robolectric.buildActivity(screen, started).setup();
                pages.add(sdk);
                waitFor(() -> sdk.get().isFinishing());
                // Feeds the screen's result code and Intent back to the pay page as the answer to
                // that request.
                shadowOf(pay.get()).receiveResult(started, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
                // On that answer the pay page finishes and shows "支付失败".
                waitFor(() -> pay.get().isFinishing());
                assertEquals(way, "支付失败", toast());
            }
            if (code == 401004) {
                // the Alipay SDK, with no Alipay here, answers a status other than paid
                waitFor(() -> "支付失败".equals(toast()));
                assertEquals(way, "支付失败", toast());
            }
            // Half a second more of main-looper time, so any late answer can start a page before
            // the check below.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            Intent next = shadowOf(pay.get()).peekNextStartedActivity();
            // Any page may have been started except the success page.
            assertTrue(way, next == null || !next.getComponent().getClassName().equals(OrderPaySuccessActivity.class.getName()));
            assertEquals(way, 1, order.get("status").getAsInt());
            // Clears payCode so the next round's wait, and the WeChat check, see only their own
            // round.
            order.remove("payCode");
        }
    }

    /** My orders, refreshed as an order's page cancels or refunds, stays on the tab shown. */
    @Test
    public void refreshedOrdersStayOnTheTabShown() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EvriRexRouter.startModule(host, "/pcenter/orderList/xrsmodule", new Bundle());
        Activity orders = open(OrderListActivity.class, next(host));
        ViewPager tabs = orders.findViewById(R.id.vp_xesmall_order_info);
        // Moves to the third tab before the refresh.
        tabs.setCurrentItem(2);
        // Lets the shown tab's requests finish, so the refresh is the only change that follows.
        ServerRule.awaitAppRequests();
        // Posted on the default EventBus, where the list page receives it and reloads.
        EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());
        ServerRule.awaitAppRequests();
        assertEquals(2, tabs.getCurrentItem());
    }

    /**
     * Peeks without taking, so the caller can take this same Intent later; true only for a started
     * Intent whose component names the given screen.
     */
    private static boolean startedScreen(Activity from, Class<? extends Activity> screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        return started != null && started.intent.getComponent() != null
                && screen.getName().equals(started.intent.getComponent().getClassName());
    }

    /**
     * A linear search of the server's "mall-orders" list by orderNum; an unknown number fails the
     * test instead of returning null.
     */
    private JsonObject order(String orderNum) {
        for (JsonElement e : server.server().data().list("mall-orders")) {
            if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNum);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the Intent targets the expected class before building it, so a wrong next
        // page fails here with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    private static Intent next(Activity from) {
        // Waits until the page has started something, then takes that Intent off the queue; after
        // 30 seconds with nothing started it returns null.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String toast() {
        // Null when no toast was shown; otherwise the text of tv_common_toast in the toast's view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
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
        // the student id the login process keeps from the user info
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Idles the main looper and sleeps 5 ms per round for up to 30 seconds, and returns without
     * failing when the time runs out.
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
        // A depth-first search that checks the view before its children, skips hidden views, and
        // matches text that ends with the given text.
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
