/*
 * Bridges JavaScript in an X5 WebView to native code. The postMessage forms parse JSON strings and
 * forward them to the OnMessage callback. The permission methods hop to the main thread through
 * uiHandler and answer through jsCallBack with "1" for granted or "2" for denied.
 * transmitToCourseware sends a command back into the page by loading a javascript: URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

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
     * Receives every parsed message; it is used without a null check.
     */
    protected OnMessage onMessage;

    /**
     * Bound to the main looper, because JavaScript interface calls arrive on a WebView background
     * thread.
     */
    private Handler uiHandler;

    public LiveCommonH5JsProvider(WebView webView, OnMessage onMessage) {
        super(webView);
        this.onMessage = onMessage;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    @JavascriptInterface
    public void postMessage(String data) {
        // Expects an envelope holding "message", "where" and "origin". A message that is missing
        // or not an object is dropped, and malformed JSON is printed and ignored.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject message = jsonObject.optJSONObject("message");
            if (message != null) {
                String where = jsonObject.optString("where");
                onMessage.postMessage(where, message, jsonObject.optString("origin"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void postMessage(String where, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The two-argument form passes the raw data string in the origin slot of the callback.
            onMessage.postMessage(where, jsonObject, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取权限
     *
     * @param permissionType 请求权限类型
     * @param callMethod     回调方法
     */
    @Override
    @JavascriptInterface
    public void applyPermission(final int permissionType, final String callMethod) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean checkPermissionHave = XesPermission.checkPermissionHave(mActivity, permissionType);
                if (checkPermissionHave) {
                    jsCallBack(callMethod, "1");
                } else {
                    // Requests the permission when it is missing; onFinish does nothing, a denial
                    // answers "2" and a grant answers "1".
                    XesPermission.checkPermission(mActivity, new PermissionCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            jsCallBack(callMethod, "2");
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            jsCallBack(callMethod, "1");
                        }
                    }, new int[]{permissionType});
                }
            }
        });
    }

    /**
     * 检查权限
     *
     * @param permissionType 请求权限类型
     * @param callMethod     回调方法
     */
    @Override
    @JavascriptInterface
    public void checkPermission(final int permissionType, final String callMethod) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only reports the current state and never prompts the user.
                boolean checkPermissionHave = XesPermission.checkPermissionHave(mActivity, permissionType);
                jsCallBack(callMethod, checkPermissionHave ? "1" : "2");
            }
        });
    }

    @Override
    public void transmitToCourseware(JSONObject jsonObject, String commandName) {
        if (mWebView != null) {
            // Builds a call of the form transmitToCourseware(<json>,'<commandName>'), placing the
            // command name between single quotes; nothing is sent when the WebView is null.
            mWebView.loadUrl("javascript:" + "transmitToCourseware" + "(" + jsonObject + "," + "\'" + commandName + "\'" + ")");
        }
    }

    public interface OnMessage {
        void postMessage(String where, JSONObject message, String origin);
    }

}
