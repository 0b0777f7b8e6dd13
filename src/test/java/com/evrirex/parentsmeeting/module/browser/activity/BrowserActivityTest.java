/*
 * Opens BrowserActivity the way the app does, through the router, and follows the intent recorded
 * by the host activity's shadow. The tests then call the JavaScript interfaces registered on the
 * page's web view directly: xesApp as the typed WebFunctionProvider, and talAndroidJsBridge
 * through reflection. After idling the main looper, they read the last JavaScript the page
 * evaluated, parsing the JSON answer between its outer parentheses.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.ServerRule;

/**
 * The in-app web page as the app opens it (the router's "/module/Browser" with a url): the page is
 * loaded in its web view and the page's bridge calls reach the providers; a page of an unknown host
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The app's requests go to the server this rule runs around the class's tests.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Under Robolectric the router's start is only recorded, so the recorded intent is checked and
     * then used to build the page.
     */
    private BrowserActivity open(String url) {
        Activity host = Robolectric.setupActivity(Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        EvriRexRouter.startModule(host, "/module/Browser", bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // Runs the work the page posted while starting, including its load decision.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * wvBrowser wraps the platform WebView, which Robolectric's shadow can inspect.
     */
    private static WebView view(BrowserActivity page) {
        return (WebView) page.wvBrowser.getView();
    }

    @Test
    public void loadsItsPageAndThePagesCallsReachTheProviders() throws Exception {
        String url = "https://www.site-alpha.example/h5/course.html?id=7";
        BrowserActivity page = open(url);
        WebView web = view(page);
        // The page loads exactly the URL it was given, query included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // xesApp.setTitle(...) sets the title bar's text
        ((WebFunctionProvider) shadowOf(web).getJavascriptInterface("xesApp")).setTitle("课程详情");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课程详情", ((TextView) page.findViewById(R.id.tv_title_bar_content)).getText().toString());

        // talAndroidJsBridge.postMethod(...) for WXJsBridge.userInformation answers the grade and province
        // through app_executeCallBack
        Object agent = shadowOf(web).getJavascriptInterface("talAndroidJsBridge");
        // The agent's class is only known at run time, so postMethod is looked up by reflection;
        // setAccessible lets the call through even if that class is not public.
        Method postMethod = agent.getClass().getMethod("postMethod", String.class, String.class);
        postMethod.setAccessible(true);
        // The first argument is the call's JSON (function name and callback id), the second the
        // bridge object's name.
        postMethod.invoke(agent, "{\"taljsfname\":\"userInformation\",\"callbackid\":\"cb1\"}", "WXJsBridge");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The evaluated script is a function call around a JSON object; taking the text between
        // the first '(' and the last ')' of f({"callbackId":"cb1",...}) gives
        // {"callbackId":"cb1",...}.
        JSONObject resp = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("cb1", resp.getString("callbackId"));
        assertTrue(resp.toString(), resp.getJSONObject("result").has("gradeId"));
    }

    @Test
    public void aPageOfAnUnknownHostIsNotLoaded() {
        BrowserActivity page = open("https://unknown.example/x");
        // A page of an unknown host is never handed to the web view; the network status area shows
        // the refusal message instead.
        assertNull(shadowOf(view(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_browser_net_status).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.tv_browser_error_tip)).getText().toString().contains("不支持访问这个页面"));
    }

    @Test
    public void aPageOpenedWithHideTitleKeepsItsTitleBarHiddenWhateverThePageAsks() throws Exception {
        // hideTitle=1 in the page URL hides the title bar.
        BrowserActivity page = open("https://www.site-alpha.example/h5/full.html?hideTitle=1");
        Object agent = shadowOf(view(page)).getJavascriptInterface("talAndroidJsBridge");
        Method postMethod = agent.getClass().getMethod("postMethod", String.class, String.class);
        postMethod.setAccessible(true);
        // The page asks for a visible title bar with a title, which must make no difference.
        postMethod.invoke(agent, "{\"taljsfname\":\"setNavigationBar\",\"callbackid\":\"cb2\",\"params\":{\"hidden\":false,\"title\":\"t\"}}", "WXJsBridge");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.rl_title_browswer).getVisibility());
    }

    @Test
    public void aPlaybackLinkTappedInThePageStaysInThePage() {
        BrowserActivity page = open("https://www.site-alpha.example/h5/course.html?id=7");
        WebView web = view(page);
        String link = "https://www.site-alpha.example/LivePlayBack/index/3-55";
        // no native playback takes the link, so the web view loads it itself
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aModuleThePageStartsForAResultGetsThePagesParameters() {
        BrowserActivity page = open("https://www.site-alpha.example/h5/course.html?id=7");
        ((WebFunctionProvider) shadowOf(view(page)).getJavascriptInterface("xesApp")).startForResult("browser", "{\"id\":5}", 7);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The module receives the JSON unchanged under "extrakey_jsonparam".
        assertEquals("{\"id\":5}", started.intent.getStringExtra("extrakey_jsonparam"));
        assertEquals(7, started.requestCode);
    }

    @Test
    public void aPdfThatCannotBeDownloadedIsReportedAsAFailedShareWithoutACrash() throws Exception {
        BrowserActivity page = open("https://www.site-alpha.example/h5/course.html?id=7");
        WebView web = view(page);
        Object agent = shadowOf(web).getJavascriptInterface("talAndroidJsBridge");
        Method postMethod = agent.getClass().getMethod("postMethod", String.class, String.class);
        postMethod.setAccessible(true);
        // a crash of the download's threads would end the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is restored in finally so later tests keep their normal crash
        // handling.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, including the download's own threads.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            postMethod.invoke(agent, "{\"taljsfname\":\"share\",\"callbackid\":\"cb3\",\"params\":{\"type\":5,\"fileType\":\"pdf\","
                    + "\"fileName\":\"a.pdf\",\"fileURL\":\"http://www.site-alpha.example/a.pdf\"}}", "WXJsBridge");
            // the download runs on threads of its own; its answers come back through the main looper
            for (int i = 0; i < 50 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb3"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A further 300 ms lets a late failure on the download threads surface before the
            // crash list is checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject resp = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("cb3", resp.getString("callbackId"));
        // The failed download is answered with an "error" entry instead of a result.
        assertTrue(resp.toString(), resp.has("error"));
        // No share sheet is opened for a file that never arrived.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("share"));
    }
}
