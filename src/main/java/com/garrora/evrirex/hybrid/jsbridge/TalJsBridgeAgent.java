/*
 * Object exposed to page JavaScript; it turns `postMethod` calls into reflective calls on
 * registered business objects. Each call first checks the current page host against the whitelist
 * from `TalJsBridge`, then parses the JSON request. It looks up the business object by name and
 * invokes its public `@JavascriptInterface` method that takes a `TalJsNativeParam`. Replies go
 * back as `app_executeCallBack(json)`, posted to the WebView's thread, carrying the callback id
 * and a `goOn` flag.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garrora.evrirex.hybrid.utils.HybridGsonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * One agent serves one WebView through the wrapper, which hides whether the view is a platform or
 * an X5 WebView.
 */
class TalJsBridgeAgent {
    private TalJsWebviewWraper mWebView;
    //业务方可以注册多个业务对象
    private Map<String, Object> mBusinessObjectMap = new HashMap<>();

    public TalJsBridgeAgent(TalJsWebviewWraper webView) {
        mWebView = webView;
    }

    /**
     * Registering a name again replaces the earlier object. The plain `HashMap` is not
     * synchronized.
     */
    public void addBisnessObject(String businessName, Object businessObject) {
        mBusinessObjectMap.put(businessName, businessObject);
    }

    @JavascriptInterface
    public void postMethod(String param, final String businessName) {
        final TalJsParam talJsParam = new TalJsParam();
        try {
            // A page whose host is not whitelisted is only logged. No reply is sent back to it.
            if (!checkWhiteHost()) {
                TalJsBridge.getConfig().getLoger().log(TalJsBridge.TAG, "from_js_Illegal_url:" + getUrl());
                return;
            }
            TalJsBridge.getConfig().getLoger().log(TalJsBridge.TAG, "from_js:" + param);
            JSONObject json = new JSONObject(param);
            talJsParam.method = json.getString("taljsfname");
            talJsParam.callBack = json.optString("callbackid");
            talJsParam.data = json.optJSONObject("params");
            // Makes sure the business method always receives a non-null data object, even when
            // `params` is absent.
            if (talJsParam.data == null) {
                talJsParam.data = new JSONObject();
            }
            dispatchMethod(talJsParam, businessName);
        } catch (Exception e) {
            // Parse, lookup and reflection errors, and exceptions thrown by the business method,
            // all become one final error reply with code 0. Unlike the callbacks below, this reply
            // is sent even when no callback id was given.
            TalJsResp resp = new TalJsResp();
            resp.error = new TalJsResp.TalJsError(0, e.toString());
            // `invoke` wraps the business method's own exception, so its text is appended to the
            // wrapper's message.
            if (e instanceof InvocationTargetException) {
                InvocationTargetException exception = (InvocationTargetException) e;
                if (exception.getTargetException() != null) {
                    resp.error.message += exception.getTargetException().toString();
                }
            }
            resp.goOn = 0;
            resp.callbackId = talJsParam.callBack;
            callJs("app_executeCallBack", HybridGsonUtils.toJson(resp));
            TalJsBridge.getConfig().getLoger().log(TalJsBridge.TAG, "from_js_exception:" + e + "  param:" + param);
        }
    }

    /**
     * Only public methods are found, including inherited ones, and the name must match exactly.
     * The method must take a single `TalJsNativeParam` parameter.
     */
    private void dispatchMethod(final TalJsParam param, String businessName) throws Exception {
        String methodName = param.method;
        Object businessObject = mBusinessObjectMap.get(businessName);
        if (businessObject == null) {
            throw new Exception("no object:" + businessName);
        }
        Method method;
        try {
            method = businessObject.getClass().getMethod(methodName, TalJsNativeParam.class);
        } catch (NoSuchMethodException e) {
            throw e;
        }
        // The annotation check limits JavaScript to methods the business object explicitly marked
        // as callable.
        JavascriptInterface methodAnnotation = method.getAnnotation(JavascriptInterface.class);
        if (methodAnnotation == null) {
            throw new Exception("Method need JavascriptInterface annotation");
        }
        method.setAccessible(true);
        TalJsNativeParam nativeParam = new TalJsNativeParam();
        nativeParam.data = param.data;
        // The business method may call these callbacks at any time and from any thread, because
        // `callJs` posts to the view. Without a callback id, nothing is sent back.
        nativeParam.callBack = new TalJsCallBack() {
            @Override
            public void complete(Object result) {
                if (!TextUtils.isEmpty(param.callBack)) {
                    TalJsResp talJsResp = new TalJsResp();
                    talJsResp.callbackId = param.callBack;
                    talJsResp.result = result;
                    // `goOn` 0 marks the final reply for this callback id. `progress` sends 1 so
                    // the page can expect more replies.
                    talJsResp.goOn = 0;
                    callJs("app_executeCallBack", HybridGsonUtils.toJson(talJsResp));
                }
            }

            @Override
            public void progress(Object result) {
                if (!TextUtils.isEmpty(param.callBack)) {
                    TalJsResp talJsResp = new TalJsResp();
                    talJsResp.callbackId = param.callBack;
                    talJsResp.result = result;
                    talJsResp.goOn = 1;
                    callJs("app_executeCallBack", HybridGsonUtils.toJson(talJsResp));
                }
            }

            @Override
            public void error(int code, String errorString) {
                if (!TextUtils.isEmpty(param.callBack)) {
                    TalJsResp talJsResp = new TalJsResp();
                    talJsResp.error = new TalJsResp.TalJsError(code, errorString);
                    talJsResp.goOn = 0;
                    talJsResp.callbackId = param.callBack;
                    callJs("app_executeCallBack", HybridGsonUtils.toJson(talJsResp));
                }
            }
        };
        // Runs on the JavaBridge thread. Exceptions thrown by the target arrive wrapped in
        // `InvocationTargetException` and are handled in `postMethod`.
        method.invoke(businessObject, nativeParam);
    }

    private void callJs(final String method, final String data) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // For example, method "app_executeCallBack" with data `{"goOn":0}` becomes
                // `javascript:app_executeCallBack({"goOn":0})`. The data is JSON, so it is a valid
                // JavaScript argument.
                mWebView.callJs(String.format("javascript:%s(%s)", method, data));
            }
        });
    }

    /**
     * js调用在JavaBridge线程，webview的url只能在主线程读
     */
    private String getUrl() throws Exception {
        FutureTask<String> urlTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return mWebView.getUrl();
            }
        });
        // `get()` blocks the JavaBridge thread until the main thread has run the task. Calling
        // this from the main thread itself would wait forever.
        new Handler(Looper.getMainLooper()).post(urlTask);
        return urlTask.get();
    }

    private boolean checkWhiteHost() throws Exception {
        List<String> whiteHost = TalJsBridge.getWhiteHost();
        // A whitelist that is missing or empty allows every page.
        if (whiteHost == null) return true;
        if (whiteHost.size() == 0) return true;
        String url = getUrl();
        // Hosts are compared in lower case. A URL with no host, such as `about:blank`, is
        // rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase(Locale.ROOT);
        for (int i = 0; i < whiteHost.size(); i++) {
            String item = whiteHost.get(i);
            if (item == null) continue;
            // Asterisks and one leading dot are removed. For example, `*.example.com` becomes
            // `example.com`, which matches `example.com` and `a.example.com` but not
            // `badexample.com`. A lone `*` becomes empty and allows every host.
            String domain = item.replace("*", "").trim().toLowerCase(Locale.ROOT);
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (domain.isEmpty()) {
                return true;
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

}
