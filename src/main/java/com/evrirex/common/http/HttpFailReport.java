/*
 * Reports failed HTTP requests to the analytics log, together with the addresses the system
 * resolver gives for the failing host. A lazily created singleton registers for app events when it
 * is built, and it empties its per-host address cache whenever the network type changes. onFailure
 * strips the query string and passes the host to AlHttpDns, whose return value is reported as
 * times. It reuses a cached address list younger than five minutes; otherwise a new thread
 * resolves the host, caches the result and reports it. Caller threads, event delivery and lookup
 * threads all share the cache, so every access locks the map itself.
 */
package com.evrirex.common.http;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.network.httpUtil.NetworkUtil;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HttpFailReport {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Maps a host to its last resolved address list and the moment it was resolved; only touched
     * inside synchronized(hostAndIpMap).
     */
    private HashMap<String, HostAndIp> hostAndIpMap = new HashMap<>();
    /**
     * Network type last seen; each NetWorkChangeEvent is compared against it.
     */
    private int netWorkState;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile HttpFailReport instance;

    private HttpFailReport() {
        logger.setLogMethod(false);
        // Registering here means the singleton gets network change events from the first
        // getInstance call on.
        AppBll.getInstance().registerAppEvent(this);
        netWorkState = NetWorkHelper.getNetWorkState(BaseApplication.getContext());
    }

    /**
     * POSTING runs on the poster's thread. Only a real change of network type empties the cache,
     * because addresses resolved on the previous network may no longer apply.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetWorkChangeEvent event) {
        if (netWorkState != event.netWorkType) {
            netWorkState = event.netWorkType;
            synchronized (hostAndIpMap) {
                hostAndIpMap.clear();
            }
        }
    }

    public static HttpFailReport getInstance() {
        if (instance == null) {
            synchronized (HttpFailReport.class) {
                if (instance == null) {
                    instance = new HttpFailReport();
                }
            }
        }
        return instance;
    }

    void onFailure(final String url, final long startTime, final Exception e) {
        if (url == null) {
            return;
        }
        try {
            int index = url.indexOf("?");
            final String finalUrl;
            if (index != -1) {
                finalUrl = url.substring(0, index);
            } else {
                finalUrl = url;
            }
            final URL oldUrl = new URL(finalUrl);
            final int times = AlHttpDns.getInstance().onFailure(oldUrl.getHost(), startTime, e);
            HostAndIp hostAndIp;
            synchronized (hostAndIpMap) {
                hostAndIp = hostAndIpMap.get(oldUrl.getHost());
            }
            if (hostAndIp != null) {
                logger.d("onFailure:url=" + finalUrl + ",ip=" + hostAndIp.ip + ",times=" + times);
                // 1000 * 60 * 5 is 300000 ms. A fresh entry is reported right away on the calling
                // thread with no new lookup; a missing or older entry falls through to the lookup
                // thread.
                if (System.currentTimeMillis() - hostAndIp.time < 1000 * 60 * 5) {
                    umsAgentDebug(finalUrl, startTime, hostAndIp.ip, e, times);
                    return;
                }
            }
            // Dns.SYSTEM.lookup blocks, so it runs off the caller's thread. Addresses are joined
            // with commas, for example "a,b". A failed lookup leaves the string empty, but that
            // empty result is still cached and reported.
            new Thread("onFailure") {
                @Override
                public void run() {
                    try {
                        StringBuilder builder = new StringBuilder();
                        try {
                            List<InetAddress> inetAddresses = Dns.SYSTEM.lookup(oldUrl.getHost());
                            if (inetAddresses != null) {
                                for (int i = 0; i < inetAddresses.size(); i++) {
                                    InetAddress inetAddress = inetAddresses.get(i);
                                    builder.append(inetAddress.getHostAddress());
                                    if (i != inetAddresses.size() - 1) {
                                        builder.append(",");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logger.d("onFailure:finalUrl=" + finalUrl + ",ips=" + builder);
                        HostAndIp hostAndIpReal = new HostAndIp();
                        hostAndIpReal.time = System.currentTimeMillis();
                        hostAndIpReal.ip = builder.toString();
                        synchronized (hostAndIpMap) {
                            hostAndIpMap.put(oldUrl.getHost(), hostAndIpReal);
                        }
                        umsAgentDebug(finalUrl, startTime, hostAndIpReal.ip, e, times);
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }
            }.start();
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Every value is stringified with "" + value, so a null becomes "null". time is milliseconds
     * elapsed since startTime. The same map is sent twice under one tag, through umsAgentDebug and
     * through systemLog.
     */
    private void umsAgentDebug(final String url, final long startTime, String ip, Exception e, int times) {
        Map<String, String> params = new HashMap<>();
        params.put("logtype", "onFailure");
        params.put("url", "" + url);
        params.put("serverip", "" + ip);
        params.put("times", "" + times);
        params.put("userip", "" + IpAddressUtil.USER_IP);
        params.put("operator", "" + IpAddressUtil.USER_OPERATE);
        params.put("classname", "" + e.getClass().getSimpleName());
        String stackTrace = Log.getStackTraceString(e);
        params.put("message", "" + stackTrace);
        long time = System.currentTimeMillis() - startTime;
        params.put("time", "" + time);
        params.put("networkAvailable", NetworkUtil.isNetworkAvailable(
                EvriRexRunningEnvironment.sAppContext) ? "1" : "0");
        UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1,
                params);
        UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1,
                params);
    }

    /**
     * Cache entry: a comma-joined address list and its resolution time in epoch milliseconds.
     */
    class HostAndIp {
        String ip;
        long time;
    }
}
