/*
 * Static URL checks used by the browser module. isAutoLogin turns backslashes into slashes and
 * lowercases the host. It then returns the first entry from WHostsHelper.getWHost that the host
 * matches, or an empty string. isLoading accepts only http-prefixed URLs and tests the host suffix
 * against XesBrowseCofing.WHITE_HOST, then against the "wh" configuration through checkServer.
 * Instances hold a BrowserHttpManager built from the context.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;
import com.evrirex.parentsmeeting.module.browser.http.BrowserHttpManager;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;

public class BrowserBll extends BaseBll {
    protected BrowserHttpManager mHttpManager;

    public BrowserBll(Context context) {
        super(context);
        mHttpManager = new BrowserHttpManager(mContext);
    }

    /**
     * 返回登录host标识符
     *
     * @param url
     * @return
     */
    public static String isAutoLogin(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim().replaceAll("\\\\", "/");
        String urlHost;
        try {
            // getHost returns null for relative or opaque URIs; both that and a parse failure end
            // in "".
            urlHost = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            urlHost = null;
        }
        if (TextUtils.isEmpty(urlHost)) {
            return "";
        }
        urlHost = urlHost.toLowerCase();
        String[] wHost = WHostsHelper.getWHost();
        if (wHost != null && wHost.length != 0) {
            for (int i = 0; i < wHost.length; i++) {
                // Array order decides the winner, and the entry is returned as written, not
                // lowercased.
                if (isHostMatch(urlHost, wHost[i])) {
                    return wHost[i];
                }
            }
        }
        return "";
    }

    /**
     * A domain with a leading dot, such as ".a.com", matches "x.a.com" and "a.com". A plain
     * "a.com" matches "a.com" and "x.a.com" but not "xa.com", because the dot before it is
     * required.
     */
    private static boolean isHostMatch(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            return host.endsWith(d) || host.equals(d.substring(1));
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * 是否符合loading样式
     *
     * @param url
     * @return
     */
    public static boolean isLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        url = url.replaceAll("\\\\", "/");
        // The case-insensitive "http" prefix also admits https URLs.
        if (!url.toLowerCase().trim().startsWith("http")) {
            return false;
        }
        try {
            URI uri = new URI(url);
            // Unlike isAutoLogin, the host is not lowercased, so the suffix checks below compare
            // it exactly as URI returns it.
            url = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            url = "";
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (int i = 0; i < XesBrowseCofing.WHITE_HOST.length; i++) {
            if (url.endsWith(XesBrowseCofing.WHITE_HOST[i])) {
                return true;
            }
        }
        // Reached only when no built-in suffix matched.
        return checkServer(url);
    }

    /**
     * 服务器配置
     *
     * @param url
     * @return
     */
    public static boolean checkServer(String url) {
        // The "wh" value is parsed as a JSON array of suffixes; a missing value, malformed JSON or
        // a bad element all lead to false.
        String host = PzcenterBll.getInstance().getConfigure("wh");
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(host);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (url.endsWith(jsonArray.getString(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
