/*
 * Runs the course detail to cart flow across two activities, both kept in pages and destroyed
 * newest first. The first test clicks add-to-cart on the detail page and watches the server's
 * mall-carts list grow. It then opens the cart from the detail page's cart icon, long-presses the
 * course row, confirms the dialog, and waits until both the server list and the screen are empty.
 * The second test gives the detail fragment an entity without bottom info, checks that the no-sign
 * tip stays hidden, and still adds the course. signIn also writes a student id into the user info.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CourseCartListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallFragment;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonArray;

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
 * The cart: the course detail page adds the course to the cart, the cart icon opens the cart page that
 * lists it, and deleting it there (a long press, confirmed) empties the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CourseCartListTest {

    /**
     * One server for the class, so data changed by one test is seen by the next unless it is
     * undone.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Every activity built by open, in opening order; tearDown walks it backwards.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // Newest first, so the cart page is destroyed before the detail page that started it.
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
    public void addedCourseIsListedAndDeletingItEmptiesTheCart() {
        signIn();
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailMallActivity.class);
        detailIntent.putExtra("vCourseId", "5002");
        detailIntent.putExtra("classId", "7002");
        Activity detail = open(CourseDetailMallActivity.class, detailIntent);
        // The add button's label is shown only once the detail has loaded.
        waitFor(() -> find(detail.getWindow().getDecorView(), "加入购物车") != null);
        detail.findViewById(R.id.ll_xesmall_detail_add_cart_layout).performClick();
        // The same JsonArray object is polled below, so the waits see the server's additions and
        // removals as they happen.
        JsonArray carts = server.server().data().list("mall-carts");
        waitFor(() -> carts.size() == 1);
        // The cart item's productId is the vCourseId 5002 given to the detail page.
        assertEquals("5002", carts.get(0).getAsJsonObject().get("productId").getAsString());

        detail.findViewById(R.id.rl_course_shopping_cart).performClick();
        // next waits for the intent the cart icon started; open checks it targets the cart page
        // and builds it.
        Activity cart = open(CourseCartListActivity.class, next(detail));
        waitFor(() -> find(cart.getWindow().getDecorView(), "一年级语文暑期目标班") != null);
        View row = find(cart.getWindow().getDecorView(), "一年级语文暑期目标班");
        // Climbs from the title text up to the row layout, which is the view that takes the long
        // press.
        while (row.getId() != R.id.layout_cart_item_course) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The long press opens a confirm dialog; its verify button sends the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_vcdialog_verify).performClick();
        // Waits for both sides: the server's list empties first, and the row goes away after the
        // page handles the answer.
        waitFor(() -> carts.size() == 0 && find(cart.getWindow().getDecorView(), "一年级语文暑期目标班") == null);
        assertEquals(0, carts.size());
        assertNull(find(cart.getWindow().getDecorView(), "一年级语文暑期目标班"));
    }

    /** A course whose detail carries no bottom info shows no sign-up tip and still goes into the cart. */
    @Test
    public void courseWithoutBottomInfoIsAddedToTheCart() throws InterruptedException {
        signIn();
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailMallActivity.class);
        detailIntent.putExtra("vCourseId", "5002");
        detailIntent.putExtra("classId", "7002");
        CourseDetailMallActivity detail = open(CourseDetailMallActivity.class, detailIntent);
        waitFor(() -> find(detail.getWindow().getDecorView(), "加入购物车") != null);
        // Only the course and class ids are set, with an empty section list, so the entity carries
        // no bottom info.
        CourseDetailCourseMsg courseMsg = new CourseDetailCourseMsg();
        courseMsg.setCourseId("5002");
        courseMsg.setClassId("7002");
        CourseDetailMallEntity withoutBottom = new CourseDetailMallEntity();
        withoutBottom.setCourseMsg(courseMsg);
        withoutBottom.setSectionList(new ArrayList<>());
        ((CourseDetailMallFragment) detail.getSupportFragmentManager().findFragmentByTag("mall")).setCourseDetailMallEntity(withoutBottom);
        // With no bottom info the no-sign tip is gone, not just invisible.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_course_details_no_sign).getVisibility());

        // a tap a second after the last one (FastDoubleClick drops a tap within a second of the one before)
        Thread.sleep(1000);
        detail.findViewById(R.id.ll_xesmall_detail_add_cart_layout).performClick();
        JsonArray carts = server.server().data().list("mall-carts");
        waitFor(() -> carts.size() == 1);
        assertEquals(1, carts.size());
        assertEquals("5002", carts.get(0).getAsJsonObject().get("productId").getAsString());
        // Removes the added item from the shared server data, so it does not carry over into the
        // next test's cart.
        carts.remove(0);
    }

    /**
     * Checks that the intent targets the expected class, runs the activity through setup and
     * records the controller for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /**
     * Waits with peek, which leaves the intent in place, then takes it with get, so a later call
     * sees the next one.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Initialises the account SDK and logs in by password; the callbacks store the response or the
     * error message for the assert.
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
        // the student id the login process keeps from the user info
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, running the main looper's due tasks and sleeping 5 ms each round; on
     * timeout it returns without failing.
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
     * Suffix match, on shown TextViews only; the first match in depth-first order is returned.
     */
    private static View find(View view, String text) {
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
