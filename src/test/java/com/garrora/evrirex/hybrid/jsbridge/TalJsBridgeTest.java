/*
 * Drives the JavaScript bridge without a page. inject registers Business under WXJsBridge, and the
 * bridge adds an agent to the WebView as talAndroidJsBridge. A JSON call names a method in
 * taljsfname, a callback id and params, and the answer comes back as evaluated JavaScript calling
 * app_executeCallBack with a JSON object. The tests check that a method without
 * JavascriptInterface does not run and that an unknown object name gives an error. They also check
 * that a call on another thread from a white-listed host reaches its handler. The WebView subclass
 * throws when getUrl runs off the main looper, as a device would.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The bridge needs no app start: a plain Application and Activity host the WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalJsBridgeTest {

    public static class Business {
        /**
         * Holds the id the last getUser call read; it stays null when no handler ran, which the
         * error test checks.
         */
        String got;

        @JavascriptInterface
        public void getUser(TalJsNativeParam param) {
            got = param.data.optString("id");
            // The value completed here becomes the result field of the JSON handed to
            // app_executeCallBack.
            param.callBack.complete("user-" + got);
        }

        /**
         * Has no JavascriptInterface annotation, so a call naming it must be answered with an
         * error instead of running.
         */
        public void hidden(TalJsNativeParam param) {
            param.callBack.complete("should not run");
        }
    }

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /** As on a device, the web view refuses a call from a thread other than its own. */
    private final WebView webView = new WebView(activity) {
        @Override
        public String getUrl() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
            }
            return super.getUrl();
        }
    };
    private final Business business = new Business();

    {
        activity.setContentView(webView); // a view posts to the main thread once it is attached
    }

    /**
     * Injects Business, posts the JSON as page script would, and idles the main looper so the
     * answer script is evaluated. It then returns the argument of app_executeCallBack: for
     * "javascript:app_executeCallBack({..})" the prefix and the last character are cut, leaving
     * "{..}".
     */
    private String call(String json) throws Exception {
        TalJsBridge.createHolder(webView).inject(business, "WXJsBridge");
        TalJsBridgeAgent agent = (TalJsBridgeAgent) shadowOf(webView).getJavascriptInterface("talAndroidJsBridge");
        agent.postMethod(json, "WXJsBridge");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:app_executeCallBack(";
        assertTrue(js, js.startsWith(prefix));
        return js.substring(prefix.length(), js.length() - 1);
    }

    @Test
    public void jsCallReachesItsHandlerAndTheResultGoesBackToTheCallback() throws Exception {
        JSONObject resp = new JSONObject(call("{\"taljsfname\":\"getUser\",\"callbackid\":\"cb1\",\"params\":{\"id\":\"42\"}}"));
        assertEquals("42", business.got);
        assertEquals("cb1", resp.getString("callbackId"));
        assertEquals("user-42", resp.getString("result"));
        // A finished call answers with goOn 0 and a JSON null under error.
        assertEquals(0, resp.getInt("goOn"));
        assertTrue(resp.isNull("error"));
    }

    @Test
    public void aMethodWithoutTheAnnotationOrAnUnknownBusinessAnswersAnError() throws Exception {
        JSONObject resp = new JSONObject(call("{\"taljsfname\":\"hidden\",\"callbackid\":\"cb2\"}"));
        assertEquals("cb2", resp.getString("callbackId"));
        assertTrue(resp.getJSONObject("error").getString("message").contains("JavascriptInterface"));

        TalJsBridgeAgent agent = (TalJsBridgeAgent) shadowOf(webView).getJavascriptInterface("talAndroidJsBridge");
        agent.postMethod("{\"taljsfname\":\"getUser\",\"callbackid\":\"cb3\"}", "Other");
        ShadowLooper.idleMainLooper();
        // call() always posts under WXJsBridge, so the request for Other is posted by hand. The
        // regex strips everything up to the first opening parenthesis and a trailing closing one,
        // leaving the JSON argument.
        JSONObject unknown = new JSONObject(shadowOf(webView).getLastEvaluatedJavascript().replaceAll("^[^(]*\\(|\\)$", ""));
        assertTrue(unknown.getJSONObject("error").getString("message").contains("no object:Other"));
        // A null here shows getUser did not run for the unknown object, nor for the hidden method
        // before it.
        assertEquals(null, business.got);
    }

    @Test
    public void aCallOnTheBridgeThreadFromAWhiteListedHostReachesItsHandler() throws Exception {
        webView.loadUrl("https://h5.site-alpha.example/course.html");
        TalJsBridge.createHolder(webView).inject(business, "WXJsBridge");
        TalJsBridgeAgent agent = (TalJsBridgeAgent) shadowOf(webView).getJavascriptInterface("talAndroidJsBridge");
        // The host list is a private static field, set by reflection to a wildcard for the loaded
        // page's domain; the finally block resets it to null so later tests see no list.
        ReflectionHelpers.setStaticField(TalJsBridge.class, "whiteHost", Arrays.asList("*.site-alpha.example"));
        try {
            // js calls the bridge on a thread of its own
            Thread bridge = new Thread(() -> agent.postMethod("{\"taljsfname\":\"getUser\",\"callbackid\":\"cb4\",\"params\":{\"id\":\"7\"}}", "WXJsBridge"), "JavaBridge");
            bridge.start();
            // While the bridge thread lives, the loop idles the main looper and sleeps 5 ms, for
            // at most 1000 rounds, so work the bridge thread posts to the main thread gets run.
            for (int i = 0; i < 1000 && bridge.isAlive(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            // A last idle runs whatever the bridge thread posted just before it ended, such as the
            // answer script.
            ShadowLooper.idleMainLooper();
        } finally {
            ReflectionHelpers.setStaticField(TalJsBridge.class, "whiteHost", null);
        }
        assertEquals("7", business.got);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), shadowOf(webView).getLastEvaluatedJavascript().contains("user-7"));
    }
}
