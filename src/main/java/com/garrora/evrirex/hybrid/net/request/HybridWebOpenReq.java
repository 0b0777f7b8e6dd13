/*
 * Reports a list of page URLs to the hybrid service in one GET request, joined into a single urls
 * query parameter.
 */
package com.garrora.evrirex.hybrid.net.request;

import android.text.TextUtils;

import com.garrora.evrirex.hybrid.net.okhttp.HybridNetUtil;
import com.garrora.evrirex.hybrid.net.okhttp.interfaces.HybridBaseNetReq;
import com.garrora.evrirex.hybrid.net.okhttp.interfaces.HybridNetCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * 预加载：把即将打开的h5地址报给hybrid服务，由服务端准备其离线包
 */
public class HybridWebOpenReq {

    private static final String URL = "https://bridge.example/webview_open/list";

    public static void requestDatas(List<String> urls) {
        // Null or empty lists send nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        HashMap<String, String> queryDatas = new HashMap<>();
        // E.g. [a, b] becomes urls=a,b before HybridNetUtil encodes it.
        queryDatas.put("urls", TextUtils.join(",", urls));
        // The anonymous callback's type argument tells HybridNetUtil to parse the reply as
        // HybridBaseNetReq<List<String>>.
        HybridNetUtil.getInstance().requestGet(URL, queryDatas, new HybridNetCallBack<HybridBaseNetReq<List<String>>>() {
            @Override
            public void requestSuccess(HybridBaseNetReq<List<String>> result) {
            }

            @Override
            public void requestFailure(String code, String msg) {
            }
        });
    }
}
