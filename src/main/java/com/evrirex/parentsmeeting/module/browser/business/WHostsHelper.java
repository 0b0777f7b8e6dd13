/*
 * Reads cached host lists from ShareDataManager and merges them with built-in defaults.
 * getWHostList maps one of two known keys to a stored JSON array string and turns it into a
 * mutable list. getWHost appends each LOGIN_HOST_DEFAULT entry not already present and returns an
 * array. When nothing usable is cached, it returns the default array instead.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自动登录host 处理类
 */

public class WHostsHelper {
    /**
     * 获取host list
     *
     * @param key
     * @return
     */
    public static List<String> getWHostList(String key) {
        try {
            String tempString = "";
            // Any other key leaves tempString empty, so the method returns null.
            switch (key) {
                case "xes_common_browser_w_host_key": {
                    tempString = ShareDataManager.getInstance().getString("xes_common_browser_w_host_key", "", 2);
                    break;
                }
                case "xes_common_browser_call_center_w_host_key": {
                    tempString = ShareDataManager.getInstance().getString("xes_common_browser_call_center_w_host_key", "", 2);
                    break;
                }
            }
            if (!TextUtils.isEmpty(tempString)) {
                JSONArray jsonArray = new JSONArray(tempString);
                List<String> mArray = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    mArray.add(jsonArray.getString(i));
                }
                return mArray;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取host
     *
     * @return
     */
    public static String[] getWHost() {
        // Cached hosts come first, then missing defaults, so cached entries win the first-match
        // search in BrowserBll.isAutoLogin.
        List<String> mWHost = getWHostList("xes_common_browser_w_host_key");
        if (mWHost != null && mWHost.size() > 0) {
            /**
             * 合成最后要用的list ,包括本地原本已经有的host 以及 缓存中的host
             */
            for (int i = 0; i < XesBrowseCofing.LOGIN_HOST_DEFAULT.length; i++) {
                if (!mWHost.contains(XesBrowseCofing.LOGIN_HOST_DEFAULT[i])) {
                    mWHost.add(XesBrowseCofing.LOGIN_HOST_DEFAULT[i]);
                }
            }
            String[] host = new String[mWHost.size()];
            for (int i = 0; i < mWHost.size(); i++) {
                host[i] = mWHost.get(i);
            }
            return host;
        } else {
            // Returns the shared constant array itself.
            return XesBrowseCofing.LOGIN_HOST_DEFAULT;
        }
    }
}
