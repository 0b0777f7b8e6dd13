/*
 * Bridges JavaScript in an H5 page to native code. The two postMessage entry points parse the
 * page's JSON and pass it to the OnMessage listener. The permission methods post to the main
 * looper, check or request one permission through XesPermission, and answer the page via
 * jsCallBack with "1" for granted and "2" for denied. transmitToCourseware goes the other way,
 * running a transmitToCourseware JavaScript call in the WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommonH5JsProvider extends WebFunctionProvider {

    /**
     * JavascriptInterface methods are called off the UI thread, so the permission checks are
     * posted to this main-looper handler.
     */
    private Handler uiHandler;
    /**
     * Must be non-null, since both postMessage methods call it without a check.
     */
    protected OnMessage onMessage;

    public LiveCommonH5JsProvider(WebView mWebView,OnMessage onMessage) {
        super(mWebView);
        this.onMessage = onMessage;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    @Override
    public void postMessage(String message) {
        try {
            // Expects an object with where, origin and an object-valued message. When message is
            // absent or not an object, the call is dropped; unparsable text is only logged.
            JSONObject jsonObject = new JSONObject(message);
            JSONObject dataJson = jsonObject.optJSONObject("message");
            if (dataJson != null) {
                String where = jsonObject.optString("where");
                String origin = jsonObject.optString("origin");
                onMessage.postMessage(where, dataJson, origin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void postMessage(String where, String message) {
        try {
            // Here the whole message must be a JSON object, and its raw text is passed on as the
            // third argument in place of an origin.
            JSONObject dataJson = new JSONObject(message);
            onMessage.postMessage(where, dataJson, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void applyPermission(final int permissionType, final String callMethod) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // If the permission is already granted, the page gets "1" at once. Otherwise a
                // request runs: deny answers "2", grant answers "1", and onFinish sends nothing.
                if (XesPermission.checkPermissionHave(mActivity, permissionType)) {
                    jsCallBack(callMethod, "1");
                } else {
                    XesPermission.checkPermission(mActivity, new PermissionCallback() {
                        @Override
                        public void onDeny(String permission, int position) {
                            jsCallBack(callMethod, "2");
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            jsCallBack(callMethod, "1");
                        }

                        @Override
                        public void onFinish() {

                        }
                    }, new int[]{permissionType});
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void checkPermission(final int permissionType, final String callMethod) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                boolean flag = XesPermission.checkPermissionHave(mActivity, permissionType);
                jsCallBack(callMethod, flag ? "1" : "2");
            }
        });
    }

    @Override
    public void transmitToCourseware(JSONObject message, String type) {
        if (mWebView != null) {
            // Builds javascript:transmitToCourseware(json,'type'), with the message's JSON text
            // inserted as an object literal and type inside single quotes.
            mWebView.loadUrl("javascript:transmitToCourseware(" + message + ",'" + type + "')");
        }
    }

    public interface OnMessage {
        void postMessage(String where, JSONObject data, String message);
    }
}
