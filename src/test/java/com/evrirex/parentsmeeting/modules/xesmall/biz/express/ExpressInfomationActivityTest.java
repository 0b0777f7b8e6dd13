/*
 * Checks the logistics centre page. signIn logs in, then the test routes to the page with an empty
 * bundle and builds it from the started intent. It waits for the first package list and checks the
 * tab counts, switches the pager to other tabs to see their packages, and clicks a package to
 * check the detail intent. The order number travels inside that intent's JSON extra. tearDown
 * destroys the page, waits for pending requests and signs out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
 * The logistics centre (/pcenter/expressQuery, the mine tab's row): its tabs with the account's package
 * count each, the packages on the way listed first, another tab's packages, and a package opening its
 * logistics detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressInfomationActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set after routing; tearDown destroys it only when it is not null.
     */
    private ActivityController<ExpressInfomationActivity> controller;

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
    public void listsThePackagesOfEachTabAndOpensOnesDetail() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EvriRexRouter.startModule(host, "/pcenter/expressQuery/xrsmodule", new Bundle());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExpressInfomationActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ExpressInfomationActivity.class, intent).setup();
        ExpressInfomationActivity page = controller.get();
        View root = page.getWindow().getDecorView();

        // Waits for the first load; the tab titles carry per-tab counts, e.g. 3 packages in all
        // and 1 awaiting receipt.
        waitFor(() -> find(root, "一年级数学暑期培优班 讲义") != null);
        assertNotNull(find(root, "全部(3)"));
        assertNotNull(find(root, "待收货(1)"));
        assertNotNull(find(root, "预计12月18日送达"));
        // This package is in another tab, so it is not found before that tab's page is selected.
        assertNull(find(root, "一年级语文秋季班 练习册"));

        ((ViewPager) page.findViewById(R.id.vp_express_infomation_pager)).setCurrentItem(3);
        // Page index 3 was selected just above; its list loads asynchronously, so the test waits
        // before asserting.
        waitFor(() -> find(root, "一年级语文秋季班 练习册") != null);
        assertNotNull(find(root, "评价"));

        ((ViewPager) page.findViewById(R.id.vp_express_infomation_pager)).setCurrentItem(2);
        // Page index 2 was selected above; idling lets the switch take effect before the row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(root, "一年级数学暑期培优班 讲义").getParent()).performClick();
        // The click's started intent is read from the shadow; the detail activity itself is not
        // launched.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ExpressLogisticsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is a JSON string; the order number inside it tells the detail page which
        // package to show.
        assertTrue(detail.getStringExtra("extrakey_jsonparam").contains("P202612010001"));
    }

    /**
     * Initialises the account SDK and logs in by password; each callback stores its result so the
     * assert can print an error message.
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
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper and sleeping 5 ms each round; it returns
     * without failing on timeout.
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
     * Exact whole-text match on shown TextViews, first found depth-first.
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
