/*
 * Builds login cookies and writes them through the SDK's CookieManager to the caller's host and to
 * every host from WHostsHelper.getWHost(). The cookies are the token, device UUID and session id,
 * the grade and region when they are set, and any caller-supplied JSON pairs. The sync runs either
 * on the caller's thread or on one shared worker thread. removeXesCookieInner does the reverse: it
 * wipes all cookies, then puts back, per listed host, only the pairs whose keys are not the app's
 * own. After each sync, a debug event and a unified log entry are sent.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DefaultThreadFactory;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class XesWebViewCookieUtils {
    public static String DEBUG_SYNC_COOKIE = "debug_sync_cookie";
    /**
     * Volatile so the double-checked lazy creation in getExecutorService publishes a fully built
     * executor.
     */
    private static volatile ThreadPoolExecutor threadPoolExecutor;

    private static ExecutorService getExecutorService() {
        if (threadPoolExecutor == null) {
            synchronized (XesWebViewCookieUtils.class) {
                if (threadPoolExecutor == null) {
                    // One core thread, one max thread and an unbounded queue, so async syncs and
                    // removals run one at a time in submission order; allowCoreThreadTimeOut lets
                    // the thread exit after 60 ms idle and be recreated on the next submit.
                    threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("WEB"));
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return threadPoolExecutor;
    }

    /**
     * 同步webview的
     *
     * @param url
     * @param myHost
     */
    public static void syncWebLogin(final String url, final String myHost) {
        // A null JSON object means only the built-in cookies are written.
        syncWebLogin(url, null, myHost);
    }

    /**
     * 在后台线程中同步cookie
     *
     * @param url
     * @param myHost
     */
    public static Future asyncWebLogin(final String url, final String myHost) {
        return asyncWebLogin(url, null, myHost);
    }

    public static void syncWebLogin(final String url, JSONObject ju, final String host) {
        syncWebLoginInner(url, ju, host);
    }

    public static Future asyncWebLogin(final String url, final JSONObject ju, final String host) {
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                syncWebLoginInner(url, ju, host);
            }
        });
    }

    public static Future asyncWebLogin(final String url, final JSONObject ju, final String host,
                                       final Runnable runnable) {
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                syncWebLoginInner(url, ju, host);
                // The callback is posted to the main thread only after the sync returns normally;
                // if syncWebLoginInner throws, the Future holds the exception and the callback
                // never runs.
                XesMainHandlerUtils.post(runnable);
            }
        });
    }

    public static void syncWebLoginInner(final String url, JSONObject ju, final String myHost) {
        String[] wHost = WHostsHelper.getWHost();
        // With no host list nothing is written, not even to myHost, and no debug event is sent.
        if (wHost == null || wHost.length == 0) {
            return;
        }
        String talToken = UserBll.getInstance().getTalToken();
        String uuid = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        String sessionid = UmsAgent.getAppSession();
        CookieBuilder cookieBuilder = new CookieBuilder();
        Map<String, String> debug = new HashMap<>();
        // A missing token is still written, as an empty value, while uuid and sessionid are
        // appended whatever they hold.
        cookieBuilder.append(XesBrowseCofing.COOKIE_KEY_TAL_TOKEN, TextUtils.isEmpty(talToken) ? "" : talToken);
        cookieBuilder.append(XesBrowseCofing.client_IDENTIFIER, uuid);
        cookieBuilder.append(XesBrowseCofing.client_sessionid, sessionid);

        //加入cookies
        String grade = syncGrade();
        if (!TextUtils.isEmpty(grade)) {
            cookieBuilder.append(XesBrowseCofing.client_GRADE, grade);
        }
        String region = synncRegion();
        if (!TextUtils.isEmpty(region)) {
            cookieBuilder.append(XesBrowseCofing.client_REGION, region);
        }

        if (ju != null) {
            Iterator<String> it = ju.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // Every JSON value is turned into text by concatenation, so numbers and
                    // booleans become their string forms.
                    cookieBuilder.append(key, "" + ju.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cookieBuilder.flush();
        //同步到web
        CookieSyncManager.createInstance(BaseApplication.getContext());
        final CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // myHost is written first; the loop below skips it, so when it is also in the host list,
        // e.g. ".site-alpha.example", it is written once.
        syncToWeb(myHost, cookieBuilder.toString(), cm);
        cm.flush();

        for (int i = 0; i < wHost.length; i++) {
            if (!TextUtils.equals(myHost, wHost[i])) {
                syncToWeb(wHost[i], cookieBuilder.toString(), cm);
                cm.flush();
            }
        }

        // Only "true"/"false" presence flags go into the debug map, not the token or session
        // values.
        debug.put(XesBrowseCofing.COOKIE_KEY_TAL_TOKEN, String.valueOf(!TextUtils.isEmpty(talToken)));
        debug.put(XesBrowseCofing.client_sessionid, String.valueOf(!TextUtils.isEmpty(sessionid)));
        debug.put("url", url);

        // Only whether the value read back after writing is present goes into the debug event,
        // as with the token and session id.
        String host_cookie = CookieManager.getInstance().getCookie(myHost);
        debug.put("url_cookie", String.valueOf(!TextUtils.isEmpty(host_cookie)));
        UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), DEBUG_SYNC_COOKIE, debug);

        Map<String, String> showLogParams = new HashMap<>();
        showLogParams.put("eventtype", DEBUG_SYNC_COOKIE);
        setCommonLogParam(DEBUG_SYNC_COOKIE, showLogParams);
        UnifyLog.simpleSysLog(DEBUG_SYNC_COOKIE, showLogParams);
    }

    /**
     * 同步年级
     */
    public static String syncGrade() {
        String grade = XesGradeUtils.getSelectGradeId();
        return grade;
    }

    /**
     * 同步区域
     */
    public static String synncRegion() {
        return XesProvinceUtils.getSelectProvinceId();
    }

    /**
     * 默认给默认域名种cookie
     *
     * @param url
     */
    public static void syncWebLogin(String url) {
        // The default host for the single-argument and no-argument overloads.
        String myHost = ".site-alpha.example";
        syncWebLogin(url, myHost);
    }

    /**
     * 在后台线程中同步cookie
     *
     * @param url
     */
    public static void asyncWebLogin(final String url) {
        final String myHost = ".site-alpha.example";
        // The returned Future is dropped, so callers of this overload cannot wait for the sync.
        XesWebViewCookieUtils.asyncWebLogin(url, myHost);
    }

    public static void syncWebLogin() {
        // The empty url only ends up in the debug event's "url" field.
        final String url = "";
        final String myHost = ".site-alpha.example";
        XesWebViewCookieUtils.syncWebLogin(url, myHost);
    }

    /**
     * Despite its name, url receives a host here. A host with no cookie gets the new pairs as they
     * are. A host that has cookies gets the old and new pairs merged. In both cases stu_id and
     * then is_app are set last.
     */
    public static void syncToWeb(String url, String cookieString, CookieManager cm) {
        String host_cookie = cm.getCookie(url);
        String stu_id = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        CookieBuilder cookieBuilder = new CookieBuilder();
        CookieBuilder isAppBuilder = new CookieBuilder();
        //同步当前登录的的CookieID
        if (!TextUtils.isEmpty(stu_id) && AppBll.getInstance().isAlreadyLogin()) {
            cookieBuilder.append(XesBrowseCofing.COOKIE_KEY_STUID, stu_id);
        } else {
            cookieBuilder.append(XesBrowseCofing.COOKIE_KEY_STUID, "");
        }
        //标识是app
        isAppBuilder.append(XesBrowseCofing.COOKIE_KEY_ISAPP, "true");

        if (TextUtils.isEmpty(host_cookie)) {
            if (!TextUtils.isEmpty(cookieString)) {
                // Each ";"-separated piece is set on its own because setCookie takes one
                // Set-Cookie style entry per call.
                String[] cookies = cookieString.split(";");
                for (int i = 0; i < cookies.length; i++) {
                    cm.setCookie(url, cookies[i], true);
                }
            }
            if (!TextUtils.isEmpty(stu_id)) {
                cm.setCookie(url, cookieBuilder.toString(), true);
            }
            cm.setCookie(url, isAppBuilder.toString(), true);
        } else {
            Map<String, String> host_CookieMap = CookieBuilder.parseCookies(host_cookie);
            Map<String, String> syncCookieMap = CookieBuilder.parseCookies(cookieString);
            for (Map.Entry<String, String> syncEntry : syncCookieMap.entrySet()) {
                // put overwrites, so on a key present in both maps the freshly built value wins.
                // Existing keys not in the new set are rewritten unchanged.
                host_CookieMap.put(syncEntry.getKey(), syncEntry.getValue());
            }

            for (Map.Entry<String, String> host_CookieentrySet : host_CookieMap.entrySet()) {
                // A fresh builder per entry keeps each setCookie call to a single pair.
                CookieBuilder hostCookieBuilder = new CookieBuilder();
                String key = host_CookieentrySet.getKey();
                String value = host_CookieentrySet.getValue();
                hostCookieBuilder.append(key, value);
                hostCookieBuilder.flush();
                cm.setCookie(url, hostCookieBuilder.toString(), true);
            }

            if (!TextUtils.isEmpty(stu_id)) {
                cm.setCookie(url, cookieBuilder.toString(), true);
            }
            cm.setCookie(url, isAppBuilder.toString(), true);
        }
    }

    /**
     * 移除小优cookie
     */
    public static Future<?> removeXesCookie() {
        // Shares the single worker thread with asyncWebLogin, so a removal queued after a sync
        // runs after it finishes.
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                removeXesCookieInner();
            }
        });
    }

    /**
     * 移除除了非小优的cookie
     */
    public static void removeXesCookieInner() {
        String[] wHost = WHostsHelper.getWHost();
        if (wHost == null || wHost.length == 0) {
            return;
        }

        CookieSyncManager.createInstance(BaseApplication.getContext());
        CookieManager cm = CookieManager.getInstance();
        //实现cookie的同步
        cm.setAcceptCookie(true);

        List<String> oldCookielist = new ArrayList<String>();
        for (int i = 0; i < wHost.length; i++) {
            // Cookies are read before removeAllCookie because that call clears every host. Index i
            // of this list lines up with wHost[i], and a null entry is skipped later by
            // removeHostCookie.
            oldCookielist.add(cm.getCookie(wHost[i]));
        }

        //注销自己的cookie
        cm.removeAllCookie();

        for (int i = 0; i < wHost.length; i++) {
            removeHostCookie(wHost[i], cm, oldCookielist.get(i));
        }
    }


    private static void removeHostCookie(String host, CookieManager cm, String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        Map<String, String> oldCookieMap = CookieBuilder.parseCookies(cookie);
        if (oldCookieMap == null || oldCookieMap.size() == 0) {
            return;
        }
        CookieBuilder hostCookieBuilder = new CookieBuilder();
        for (Map.Entry<String, String> host_CookieentrySet : oldCookieMap.entrySet()) {
            String key = host_CookieentrySet.getKey();
            String value = host_CookieentrySet.getValue();
            Loger.d("xes_browser_cookie key=" + key + "va=" + value);
            if (!TextUtils.isEmpty(key)) {
                // Trimmed before the COOKIE_KEYS check so a key carrying surrounding spaces still
                // matches a listed name.
                key = key.trim();
            }
            // Only pairs whose key is not one of the app's cookie keys are rewritten, which is
            // what removes the app's own cookies.
            if (!XesBrowseCofing.COOKIE_KEYS.contains(key)) {
                Loger.d("xes_browser_cookie——add key=" + key + "va=" + value);
                hostCookieBuilder = new CookieBuilder();
                hostCookieBuilder.append(key, value);
                hostCookieBuilder.flush();
                cm.setCookie(host, hostCookieBuilder.toString(), true);
            }
        }
        // Flushed once per host after all kept pairs are re-added.
        cm.flush();
    }

    private static void setCommonLogParam(String eventId, Map<String, String> params) {
        // The "" + prefix turns a null into the text "null", e.g. a null USER_IP is logged as
        // ip=null; userid and uname are stored as they are, null included.
        params.put("eventtype", "" + eventId);
        params.put("device", "Android");
        params.put("s_t", "" + System.currentTimeMillis());
        params.put("ip", "" + IpAddressUtil.USER_IP);
        params.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        params.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        params.put("userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.put("uname", UserBll.getInstance().getMyUserInfoEntity().getRealName());
    }
}
