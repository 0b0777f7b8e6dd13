/*
 * Static entry point of the JS bridge: holds the shared config, loads the host whitelist, and
 * hands out one holder per WebView. `init` stores the config and asks a server asynchronously for
 * the allowed hosts. Until a successful reply arrives, and after any failed one, the list is null.
 * `TalJsBridgeAgent` treats a null list as permission for every page. `createHolder` caches the
 * holder in a view tag, so repeated calls for the same view return the same holder.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import android.webkit.WebView;

import com.garrora.evrirex.hybrid.R;
import com.garrora.evrirex.hybrid.net.okhttp.HybridNetUtil;
import com.garrora.evrirex.hybrid.net.okhttp.interfaces.HybridBaseNetReq;
import com.garrora.evrirex.hybrid.net.okhttp.interfaces.HybridNetCallBack;
import com.garrora.evrirex.hybrid.utils.HybridGsonUtils;

import java.util.HashMap;
import java.util.List;

public class TalJsBridge {

    public static final String TAG = "TalJsBridge";
    /**
     * May be read before `init` runs; `getConfig` then fills it with a default config.
     */
    private static TalJsBridgeConfig sConfig;

    /**
     * Written on the network callback thread and read from JS bridge threads. It is null until
     * loaded and after any failed or non-"200" response.
     */
    private static List<String> whiteHost;

    /**
     * 初始化，并请求域名白名单
     *
     * @param productId 产品id，作为白名单请求参数
     * @param config    为空时使用默认配置
     */
    public static void init(String productId, TalJsBridgeConfig config) {
        if (config == null) {
            sConfig = new TalJsBridgeConfig();
        } else {
            sConfig = config;
        }
        // Runs after the config is stored, because the request callbacks log through
        // `getConfig()`.
        requestInit(productId);
    }

    public static TalJsBridgeConfig getConfig() {
        if (sConfig == null) {
            sConfig = new TalJsBridgeConfig();
        }
        return sConfig;
    }

    /**
     * 创建holder和webview做绑定
     */
    public static TalJsBridgeHolder createHolder(WebView webView) {
        // The tag key is a resource id, so the holder can be stored on the view without clashing
        // with other tags.
        Object binderObj = webView.getTag(R.id.tal_js_bridge_holder_tag);
        if (binderObj == null) {
            binderObj = new TalJsBridgeHolder(webView);
            webView.setTag(R.id.tal_js_bridge_holder_tag, binderObj);
        }
        TalJsBridgeHolder holder;
        if (binderObj instanceof TalJsBridgeHolder) {
            holder = (TalJsBridgeHolder) binderObj;
        } else {
            // Another object already uses this tag, so a fresh holder is returned without being
            // stored. Each such call therefore builds a new holder.
            holder = new TalJsBridgeHolder(webView);
        }
        return holder;
    }

    /**
     * 创建holder和x5webview做绑定
     */
    public static TalJsBridgeHolder createHolder(com.tencent.smtt.sdk.WebView webView) {
        // Same tag-caching logic as the platform WebView overload, applied to the X5 WebView.
        Object binderObj = webView.getTag(R.id.tal_js_bridge_holder_tag);
        if (binderObj == null) {
            binderObj = new TalJsBridgeHolder(webView);
            webView.setTag(R.id.tal_js_bridge_holder_tag, binderObj);
        }
        TalJsBridgeHolder holder;
        if (binderObj instanceof TalJsBridgeHolder) {
            holder = (TalJsBridgeHolder) binderObj;
        } else {
            holder = new TalJsBridgeHolder(webView);
        }
        return holder;
    }

    protected static List<String> getWhiteHost() {
        return whiteHost;
    }

    /**
     * The product id is sent as the `productId` query parameter. The reply is expected to wrap a
     * list of host patterns.
     */
    private static void requestInit(String productId) {
        HashMap<String, String> queryDatas = new HashMap<>();
        queryDatas.put("productId", productId);
        String url = "https://bridge.example/webview_domain/list";
        HybridNetUtil.getInstance().requestGet(url, queryDatas, new HybridNetCallBack<HybridBaseNetReq<List<String>>>() {
            @Override
            public void requestSuccess(HybridBaseNetReq<List<String>> result) {
                getConfig().getLoger().log(TAG, "requestSuccess:" + HybridGsonUtils.toJson(result));
                // Only code "200" installs the list. A null `data` in that reply also leaves the
                // whitelist null and therefore unrestricted.
                if ("200".equals(result.getCode())) {
                    whiteHost = result.getData();
                } else {
                    whiteHost = null;
                }
            }

            @Override
            public void requestFailure(String code, String msg) {
                getConfig().getLoger().log(TAG, "requestFail:" + msg);
                whiteHost = null;
            }
        });
    }
}
