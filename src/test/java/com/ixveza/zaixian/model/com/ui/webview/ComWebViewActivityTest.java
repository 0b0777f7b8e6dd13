/*
 * Checks that routing to /comm/webview with a URL-encoded url extra starts ComWebViewActivity, and
 * that the page keeps the decoded url and loads it into its web view. The ServerRule class rule
 * runs for the whole class, and the test first asserts that the app's H5 base URL points at that
 * server.
 */
package com.ixveza.zaixian.model.com.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.ixveza.zaixian.sdk.common.CommonKt;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import server.ServerRule;

/**
 * The common web page (/comm/webview) opened as its callers open it, by route with a url: an H5 page
 * of the stand-in server, which the page's web view loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ComWebViewActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void routeOpensThePageAndItsWebViewLoadsTheUrl() throws Exception {
        // The router is initialised before build(...).navigation is asked to resolve the path.
        XrsARouter.init();
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = CommonKt.getH5_URL() + "/wrong-paper-detail/ixveza/7";
        assertTrue(url.startsWith(SERVER.server().url()));

        // The url is encoded before routing, and the page must end up with the original form,
        // since page.url is compared with url below.
        ARouter.getInstance().build("/comm/webview").withString("url", URLEncoder.encode(url, "utf-8")).navigation(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ComWebViewActivity.class.getName(), started.getComponent().getClassName());

        // The intent the router recorded is used to build the activity, because Robolectric only
        // records a start and does not run it.
        ActivityController<ComWebViewActivity> controller = Robolectric.buildActivity(ComWebViewActivity.class, started).setup();
        ComWebViewActivity page = controller.get();
        // Idles the main looper every 50 ms for up to 30 seconds until the shadow web view records
        // a loaded url.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(page.webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(url, page.url);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // Takes the page through pause, stop and destroy.
        controller.pause().stop().destroy();
    }
}
