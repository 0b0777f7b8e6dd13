/*
 * Checks the logistics detail page. open signs in, routes to the page with a JSON parameter
 * holding the order number and builds the activity from the started intent. One test waits for a
 * known package's traces and checks the company line, the delivery estimate and the address. The
 * other waits for the server's message about an unknown package. tearDown destroys the page, waits
 * for pending requests and signs out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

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
 * An order's logistics (/pcenter/expressDetail): the package's express company and number, its
 * traces under the recipient's address; a package the account does not have shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressLogisticsDetailActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by open; null if sign-in fails, which tearDown checks.
     */
    private ActivityController<ExpressLogisticsDetailActivity> controller;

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
    public void showsThePackagesTraces() {
        ExpressLogisticsDetailActivity detail = open("P202612010001");
        View root = detail.getWindow().getDecorView();
        // The traces arrive asynchronously; once one is shown, the rest of the answer has been
        // drawn.
        waitFor(() -> find(root, "快件已到达北京海淀营业点") != null);
        // Compared exactly, including the space after the colon and the trailing space the page
        // writes.
        assertEquals("快递： 顺丰速运 SF1000000001 ", ((TextView) detail.findViewById(R.id.tv_express_company_name)).getText().toString());
        assertNotNull(find(root, "预计12月18日送达"));
        // Name, phone and address are one text, split by a newline, and matched as a whole.
        assertNotNull(find(root, "收货信息：王小明 13800000001\n北京北京市海淀区中关村大街1号"));
        assertNotNull(find(root, "仓库已出库，快件已揽收"));
    }

    @Test
    public void anUnknownPackageShowsTheServersMessage() {
        // An order number the server has no package for, so the page shows the server's message
        // instead of traces.
        ExpressLogisticsDetailActivity detail = open("P-none");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "没有查到物流信息") != null);
        assertNotNull(find(root, "没有查到物流信息"));
    }

    private ExpressLogisticsDetailActivity open(String orderNum) {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The JSON is built by concatenation, so an order number with a quote or backslash would
        // break it.
        bundle.putString("extrakey_jsonparam", "{\"orderNum\":\"" + orderNum + "\",\"from\":1}");
        EvriRexRouter.startModule(host, "/pcenter/expressDetail/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExpressLogisticsDetailActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ExpressLogisticsDetailActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Initialises the account SDK and logs in by password; the error branch stores the message so
     * the assert shows why login failed.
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
     * Polls for up to 30 s, idling the main looper and sleeping 5 ms each round; a timeout returns
     * without failing, and the next assert reports it.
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
     * Exact whole-text match on shown TextViews, returning the first found depth-first.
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
