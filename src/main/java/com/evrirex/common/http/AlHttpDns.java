/*
 * Resolves host names for OkHttp through the HttpDns service. When that gives nothing it tries the
 * system resolver, then a second HttpDns attempt for the two base hosts, then a backup address,
 * and finally throws UnknownHostException. Configuration comes from a JSON object cached in shared
 * data, which initConfig reads at construction; preResolve refreshes it 100 ms later from the
 * network and writes it back for the next start. The hostAndTimes list built from that
 * configuration decides which hosts alip answers for, and it holds the per-host failure counts
 * kept by onFailure. Each lookup records in a per-thread LooUpType which path produced its answer.
 */
package com.evrirex.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.unifylog.UnifyLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlHttpDns implements Dns {
    /**
     * Shared-data key under which preResolve stores the configuration JSON and from which
     * initConfig reads it back.
     */
    public static final String SP_COMMON_HTTP_HOSTS = "sp_common_http_hosts";
    public static final String SP_COMMON_HTTP_BACK_IP = "sp_common_http_back_ip";
    /**
     * Event id for every DNS statistics record that lookup sends through
     * UmsAgentManager.systemLog.
     */
    private static final String EVENT_ID = "app_http_dns_v1";
    /* 备用的ip地址 */
    private static final String BACK_IP = "xwx_backip";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AlHttpDns mInstance;
    private static String LOGTAG = "AlHttpDnsLog";
    protected Logger logger = LoggerFactory.getLogger(LOGTAG);
    /**
     * baseHost and baseXueHost get extra handling: they are resolved in the background when
     * nothing is cached, counted in baseHostError, and retried through HttpDns in lookup when the
     * system resolver fails.
     */
    private final String baseHost = "api.bcc.brand-b.example";
    private final String baseXueHost = "api.learn.brand-b.example";
    /**
     * Counts failures of the two base hosts reported through onFailure; once it reaches 10, lookup
     * stops its second HttpDns attempt for them.
     */
    private int baseHostError = 0;
    private String procName;
    /**
     * Created lazily by initConfig or preResolve; while it is null, lookup goes straight to the
     * system resolver and alip returns null.
     */
    private HttpDnsService httpdns;
    /**
     * Hosts from the configuration's dnslist and livednslist, each with a failure counter; alip
     * answers only for hosts in this list, and lookup stores its HttpDns results on the matching
     * entry.
     */
    private ArrayList<HostAndTime> hostAndTimes = new ArrayList<>();
    /* 备用的ip地址 */
    private String backip = null;
    /**
     * True only when initConfig last found the process name equal to the package name plus
     * ":livevideo"; in the main process the assignment is skipped by short-circuit evaluation.
     */
    private boolean isLive = false;
    private final String DNS_APP_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    /**
     * Failed remote configuration requests so far; preResolve is retried only while this stays
     * below 4.
     */
    private int tryTime = 0;
    /**
     * Set anew by each lookup on the calling thread, so code on that thread can read afterwards
     * which path produced the answer.
     */
    public ThreadLocal<LooUpType> local = new ThreadLocal<>();

    private AlHttpDns() {
        initConfig();
    }

    public void initConfig() {
        // Does nothing unless AppConfig.isPulish and AppConfig.privacyOk are both true; httpdns is
        // then not created here, and lookup uses the system resolver.
        if (!AppConfig.isPulish || !AppConfig.privacyOk) {
            return;
        }
        try {
            Context appContext = ContextManager.getContext();
            procName = Utils.getCurProcessName(appContext);
            logger.d("initConfig:procName=" + procName);
            // Only the process named after the package and the ":livevideo" process set up
            // HttpDns; isLive is assigned only when the first comparison fails, because ||
            // short-circuits.
            if (procName != null && (procName.equals(appContext.getPackageName()) || (isLive = procName.equals(appContext.getPackageName() + ":livevideo")))) {
                ShareDataManager shareDataManager = ShareDataManager.getInstance();
                // Defaults to "{}", so when nothing is cached the else branch below is taken.
                String dnsString = shareDataManager.getString(SP_COMMON_HTTP_HOSTS, "{}", 2);
                JSONObject dataObj = new JSONObject(dnsString);
                logger.d("initConfig:length=" + dataObj.length() + ",isLive=" + isLive + ",json=" + dnsString);
                // A cached configuration rebuilds hostAndTimes from scratch; getJSONArray throws
                // when "dnslist" is absent, the outer catch reports it, and scheduling preResolve
                // is then skipped.
                if (dataObj.length() > 0) {
                    backip = dataObj.optString(BACK_IP, null);
                    if (httpdns == null) {
                        httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                        httpdns.setLogEnabled(AppConfig.DEBUG);
                        httpdns.setExpiredIPEnabled(true);
                        httpdns.setCachedIPEnabled(true);
                    }
                    ArrayList<String> hosts = new ArrayList<>();
                    hostAndTimes.clear();
                    JSONArray dnslist = dataObj.getJSONArray("dnslist");
                    for (int i = 0; i < dnslist.length(); i++) {
                        String host = dnslist.getString(i);
                        hosts.add(host);
                        HostAndTime hostAndTime = new HostAndTime();
                        hostAndTime.setHost(host);
                        hostAndTimes.add(hostAndTime);
                    }
                    // Live hosts are tracked like ordinary ones and are also registered for IP
                    // probing on port 443.
                    if (dataObj.has("livednslist")) {
                        JSONArray livelist = dataObj.getJSONArray("livednslist");
                        List<IPProbeItem> ipProbeItems = new ArrayList<>();
                        for (int i = 0; i < livelist.length(); i++) {
                            String host = livelist.getString(i);
                            hosts.add(host);
                            HostAndTime hostAndTime = new HostAndTime();
                            hostAndTime.setHost(host);
                            hostAndTimes.add(hostAndTime);
                            IPProbeItem ipProbeItem = new IPProbeItem(host, 443);
                            ipProbeItems.add(ipProbeItem);
                        }
                        if (ipProbeItems.size() > 0) {
                            httpdns.setIPProbeList(ipProbeItems);
                        }
                    }
                    // Pre-resolution covers both lists; for example, dnslist [a] and livednslist
                    // [b] give hosts [a, b].
                    httpdns.setPreResolveHosts(hosts);
                } else {
                    // With nothing cached a fixed backup address is used and hostAndTimes is left
                    // untouched (empty on construction), so alip returns null until preResolve
                    // fills the list.
                    backip = "203.0.113.47";
                    // Resolves the two base hosts through the system resolver on a pool thread and
                    // logs the elapsed nanoseconds; the addresses themselves are discarded.
                    ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long startTime = System.nanoTime();
                                InetAddress.getAllByName(baseHost);
                                InetAddress.getAllByName(baseXueHost);
                                long time = System.nanoTime() - startTime;
                                logger.d("baseHost:time=" + time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (httpdns == null) {
                        httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                        httpdns.setLogEnabled(AppConfig.DEBUG);
                        httpdns.setExpiredIPEnabled(true);
                        httpdns.setCachedIPEnabled(true);
                    }
                    /* 第一次启动，预解析当前ip */
                    ArrayList<String> hosts = new ArrayList<>();
                    // The backup address itself is pre-resolved and probed on port 443.
                    hosts.add(backip);
                    List<IPProbeItem> ipProbeItems = new ArrayList<>();
                    IPProbeItem ipProbeItem = new IPProbeItem(backip, 443);
                    ipProbeItems.add(ipProbeItem);
                    httpdns.setIPProbeList(ipProbeItems);
                    httpdns.setPreResolveHosts(hosts);
                }
                // The remote refresh runs 100 ms later on the main handler in both branches, but
                // only inside the process check and only if nothing above threw.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preResolve();
                    }
                }, 100);
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Requests the "httpdns" configuration for the current version code and applies it only when
     * isopen is 1; transport failures retry through onPmFailure.
     */
    private void preResolve() {
        Context appContext = ContextManager.getContext();
        logger.d("preResolve:context=" + appContext);
        if (appContext == null) {
            return;
        }
        new MarketAuditControlHttp(appContext).requestConfigure("httpdns", "" + AppUtils.getAppVersionCode(appContext), "0", new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.d("preResolve:onPmSuccess:responseEntity=" + responseEntity.getJsonObject());
                try {
                    JSONObject jsonData = (JSONObject) responseEntity.getJsonObject();
                    // The configuration is nested as data.httpdns.configdata.data, and that last
                    // value is a JSON string that is parsed a second time; a missing level throws
                    // and the catch below reports it.
                    JSONObject http_dns = jsonData.getJSONObject("data").getJSONObject("httpdns");
                    String data = http_dns.getJSONObject("configdata").getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    logger.d("preResolve:onPmSuccess:dataObj2=" + dataObj);
                    int isopen = dataObj.optInt("isopen");
                    if (isopen == 1) {
                        // Overwritten on every enabled response, so a response without the key
                        // sets backip to null and turns off the backup address.
                        backip = dataObj.optString(BACK_IP, null);
                        boolean first = false;
                        if (httpdns == null) {
                            httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                            httpdns.setLogEnabled(AppConfig.DEBUG);
                            httpdns.setExpiredIPEnabled(true);
                            httpdns.setCachedIPEnabled(true);
                        }
                        /* 第一次启动，预解析当前ip */
                        ArrayList<String> hosts = new ArrayList<>();
                        // first is true when no hosts are tracked yet (nothing cached, or a
                        // disabled response cleared them). In that case the whole host list goes
                        // to setPreResolveHosts below; otherwise each newly added host is resolved
                        // at once with getIpByHostAsync, and hosts already tracked are left alone.
                        first = hostAndTimes.isEmpty();
                        JSONArray dnslist = dataObj.getJSONArray("dnslist");
                        for (int i = 0; i < dnslist.length(); i++) {
                            String host = dnslist.getString(i);
                            hosts.add(host);
                            HostAndTime hostAndTime = new HostAndTime();
                            hostAndTime.setHost(host);
                            // ArrayList.contains compares with HostAndTime's equals, so that
                            // method decides whether a host counts as already tracked.
                            if (!hostAndTimes.contains(hostAndTime)) {
                                hostAndTimes.add(hostAndTime);
                                if (!first) {
                                    httpdns.getIpByHostAsync(host);
                                }
                            }
                        }
                        if (dataObj.has("livednslist")) {
                            JSONArray livelist = dataObj.getJSONArray("livednslist");
                            List<IPProbeItem> ipProbeItems = new ArrayList<>();
                            for (int i = 0; i < livelist.length(); i++) {
                                String host = livelist.getString(i);
                                hosts.add(host);
                                HostAndTime hostAndTime = new HostAndTime();
                                hostAndTime.setHost(host);
                                if (!hostAndTimes.contains(hostAndTime)) {
                                    hostAndTimes.add(hostAndTime);
                                    if (!first) {
                                        httpdns.getIpByHostAsync(host);
                                    }
                                }
                                // Probe items are built for every live host but applied only on
                                // the first pass.
                                IPProbeItem ipProbeItem = new IPProbeItem(host, 443);
                                ipProbeItems.add(ipProbeItem);
                            }
                            if (first && ipProbeItems.size() > 0) {
                                httpdns.setIPProbeList(ipProbeItems);
                            }
                        }
                        if (first) {
                            httpdns.setPreResolveHosts(hosts);
                        }
                        ShareDataManager shareDataManager = ShareDataManager.getInstance();
                        // Persists the raw configuration so that the next initConfig can use it
                        // without waiting for the network.
                        shareDataManager.put(SP_COMMON_HTTP_HOSTS, "" + dataObj, 2);
                    } else {
                        // A disabled configuration clears the tracked hosts, so alip returns null
                        // for every host; httpdns is kept and lookup still consults it, and the
                        // cached JSON is not rewritten.
                        hostAndTimes.clear();
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-side errors are only logged; unlike transport failures, they are not
                // retried.
                super.onPmError(responseEntity);
                logger.d("initConfig:onPmError:responseEntity=" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("initConfig:onPmFailure:msg=" + msg);
                // tryTime is never reset, so failures one to three each schedule a new request
                // 2000 ms later and the fourth stops, giving at most four requests in all.
                tryTime++;
                if (tryTime < 4) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preResolve();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from constructing twice.
     */
    public static AlHttpDns getInstance() {
        if (mInstance == null) {
            synchronized (AlHttpDns.class) {
                if (mInstance == null) {
                    mInstance = new AlHttpDns();
                }
            }
        }
        return mInstance;
    }

    /**
     * Linear scan comparing names with TextUtils.equals, so a null host matches an entry with a
     * null name; returns null when the host is absent or when the scan throws.
     */
    private HostAndTime getHostAndTime(String host) {
        try {
            for (int i = 0; i < hostAndTimes.size(); i++) {
                HostAndTime hostAndTime = hostAndTimes.get(i);
                if (TextUtils.equals(hostAndTime.getHost(), host)) {
                    return hostAndTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns HttpDns answers as address strings, only for tracked hosts; null means httpdns is
     * absent, the host is untracked, HttpDns gave nothing, or something threw.
     */
    public List<String> alip(String hostname) {
        try {
            if (httpdns == null || getHostAndTime(hostname) == null) {
                return null;
            }
            String realIp = null;
            long start = System.currentTimeMillis();
            // The call is timed; anything over 100 ms, for example 150 ms, is written to the bus
            // log with the host and the returned IP (an empty string if none).
            realIp = httpdns.getIpByHostAsync(hostname);
            long useTime = System.currentTimeMillis() - start;
            if (useTime > 100) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("useTime", String.valueOf(useTime));
                dataMap.put("hostname", hostname);
                dataMap.put("ip", TextUtils.isEmpty(realIp) ? "" : realIp);
                dataMap.put("s_t", "" + System.currentTimeMillis());
                dataMap.put("type", "AlHttpDns");
                dataMap.put("eventtype", "AlHttpDns_alip");
                UnifyLog.writeLiveBusLog(-1, dataMap, "1001829", true);
            }
            if (realIp == null) {
                logger.d("alip:hostname=" + hostname);
                return null;
            }
            try {
                // realIp is an address literal, so getAllByName parses it instead of querying DNS,
                // and the loop turns the result back into strings.
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(realIp));
                ArrayList<String> ips = new ArrayList<>();
                for (int i = 0; i < inetAddresses.size(); i++) {
                    ips.add(inetAddresses.get(i).getHostAddress());
                }
                logger.d("alip:hostname=" + hostname + ",ips=" + ips);
                return ips;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return null;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LooUpType looUpType = new LooUpType();
        local.set(looUpType);
        logger.d(LOGTAG + "lookup hostName:" + hostname);
        // type records only whether HttpDns was consulted (1) and is logged as "altype";
        // looUpType.altype instead becomes 1 only when HttpDns returned null.
        int type = 0;
        looUpType.altype = 0;
        if (httpdns != null) {
            HostAndTime hostAndTime = getHostAndTime(hostname);
            type = 1;
            // Unlike alip, any host name is sent to HttpDns here; the tracked entry, if there is
            // one, only receives the resulting addresses.
            String realIp = httpdns.getIpByHostAsync(hostname);
            if (realIp != null) {
                List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(realIp));
                ArrayList<InetAddress> ips = new ArrayList<>(inetAddresses);
                // For the two listed suffixes the backup address is placed after the resolved
                // ones; if it fails to parse, the error is printed and ignored.
                if (backip != null && (hostname.endsWith(".brand-a.example") || hostname.endsWith(".brand-b.example"))) {
                    try {
                        ips.addAll(Arrays.asList(InetAddress.getAllByName(backip)));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                logger.d("lookup_al=" + ips);
                if (hostAndTime != null) {
                    hostAndTime.setInetAddresses(ips);
                }
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("logtype", "usingAliDns1");
                dataMap.put("hostname", "" + hostname);
                dataMap.put("result", "" + ips);
                UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, dataMap);
                looUpType.logtype = 1;
                return ips;
            } else {
                looUpType.altype = 1;
                logger.d(LOGTAG + "lookup ip=null");
            }
        }
        List<InetAddress> ips = null;
        try {
            // On failure this throws, which leads to the catch. On success, lookup returns a
            // copy of this list with the backup address appended for the two suffixes.
            ips = Dns.SYSTEM.lookup(hostname);
            ArrayList<InetAddress> inetAddress = new ArrayList<>(ips);
            if (backip != null && (hostname.endsWith(".brand-a.example") || hostname.endsWith(".brand-b.example"))) {
                try {
                    inetAddress.addAll(Arrays.asList(InetAddress.getAllByName(backip)));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            ips = inetAddress;
            logger.d("lookup_sys=" + inetAddress);
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("logtype", "usingSystemDns");
            dataMap.put("hostname", "" + hostname);
            dataMap.put("result", "" + inetAddress);
            dataMap.put("altype", "" + type);
            UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, dataMap);
            looUpType.logtype = 2;
        } catch (Exception e) {
            logger.w(e);
            try {
                // The second HttpDns try applies only to baseHost and baseXueHost and stops once
                // onFailure has counted 10 failures for them; for example, baseHostError 9 still
                // retries and 10 does not.
                if ((baseHost.equals(hostname) || baseXueHost.equals(hostname)) && baseHostError < 10) {
                    if (httpdns != null) {
                        String realIp = httpdns.getIpByHostAsync(hostname);
                        if (realIp != null) {
                            ips = Arrays.asList(InetAddress.getAllByName(realIp));
                            Map<String, String> dataMap = new HashMap<>();
                            dataMap.put("logtype", "usingAliDns2");
                            dataMap.put("hostname", "" + hostname);
                            dataMap.put("result", "" + ips);
                            dataMap.put("basehosterror", "" + baseHostError);
                            dataMap.put("altype", "" + type);
                            UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, dataMap);
                            looUpType.logtype = 3;
                        }
                    }
                }
            } catch (Exception e1) {
                XrsCrashReport.postCatchedException(e1);
            }
            try {
                // The backup address is used alone only when nothing above produced addresses and
                // the host ends with one of the two listed suffixes.
                if (XesEmptyUtils.isEmpty(ips) && backip != null && (hostname.endsWith(".brand-a.example") || hostname.endsWith(".brand-b.example"))) {
                    ips = Arrays.asList(InetAddress.getAllByName(backip));
                    Map<String, String> dataMap = new HashMap<>();
                    if (XesEmptyUtils.isEmpty(ips)) {
                        dataMap.put("logtype", "usingBackDns1");
                    } else {
                        dataMap.put("logtype", "usingBackDns2");
                    }
                    dataMap.put("hostname", "" + hostname);
                    dataMap.put("altype", "" + type);
                    UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, dataMap);
                    looUpType.logtype = 4;
                }
            } catch (Exception e1) {
                logger.e(LOGTAG + "lookup hostName", e1);
            }
        }
        if (!XesEmptyUtils.isEmpty(ips)) {
            return ips;
        }
        try {
            StringBuilder dns = new StringBuilder();
            String[] resolvers = getDnsFromConnectionManager(ContextManager.getContext());
            for (int i = 0; i < resolvers.length; i++) {
                if (!resolvers[i].isEmpty() && !resolvers[i].startsWith("192")) {
                    dns.append(resolvers[i]);
                    if (i < resolvers.length - 1) {
                        dns.append(",");
                    }
                }
            }
            logger.d("dns2 = " + dns.toString());
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("logtype", "unknownHost");
            dataMap.put("network", "" + NetWorkHelper.getNetworkType(ContextManager.getContext()));
            dataMap.put("hostname", "" + hostname);
            dataMap.put("dns", dns.toString());
            UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whenever no path produced addresses, so OkHttp sees the failure as an unknown
        // host.
        throw new UnknownHostException("SYS Broken system behaviour for dns lookup of " + hostname);
    }

    /**
     * 获取当前活动网络类型的系统dns服务器地址，在主线程调用时返回空数组
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        final List<String> dns = new LinkedList<>();
        // A null context, a missing ConnectivityManager or no active network also give an empty
        // array.
        if (context != null && Looper.myLooper() != Looper.getMainLooper()) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                final NetworkInfo activeInfo = conMgr.getActiveNetworkInfo();
                if (activeInfo != null) {
                    final Network[] networks = conMgr.getAllNetworks();
                    //Collect the dns for every network with type equal to active network type
                    for (Network network : networks) {
                        NetworkInfo networkInfo = conMgr.getNetworkInfo(network);
                        if (networkInfo != null) {
                            // Matches by network type, so every network of the active type
                            // contributes its servers, duplicates included.
                            if (networkInfo.getType() == activeInfo.getType()) {
                                final LinkProperties linkProperties = conMgr.getLinkProperties(network);
                                final List<InetAddress> servers = linkProperties.getDnsServers();
                                for (InetAddress inetAddress : servers) {
                                    String hostAddress = inetAddress.getHostAddress();
                                    dns.add(hostAddress);
                                }
                            }
                        }
                    }
                }
            }
        }
        return dns.isEmpty() ? new String[0] : dns.toArray(new String[dns.size()]);
    }

    /**
     * Returns the host's new failure count, or -1 if the host is not tracked; every tenth failure,
     * for example when the count goes from 9 to 10 or from 19 to 20, asks HttpDns to resolve the
     * host again.
     */
    public int onFailure(String host, long time, Exception e) {
        if (baseHost.equals(host) || baseXueHost.equals(host)) {
            baseHostError++;
        }
        for (int i = 0; i < hostAndTimes.size(); i++) {
            HostAndTime hostAndTime = hostAndTimes.get(i);
            if (TextUtils.equals(hostAndTime.getHost(), host)) {
                int time1 = hostAndTime.getTime();
                time1++;
                hostAndTime.setTime(time1);
                if (time1 % 10 == 0) {
                    if (httpdns != null) {
                        httpdns.getIpByHostAsync(host);
                    }
                }
                return time1;
            }
        }
        return -1;
    }

    /**
     * altype is 1 when HttpDns was available but returned null. logtype stays 0 when no path
     * answered; otherwise it is 1 for HttpDns, 2 for the system resolver, 3 for the second HttpDns
     * try and 4 for the backup address.
     */
    public static class LooUpType {
        public int altype;
        public int logtype;

        @Override
        public String toString() {
            return "LooUpType{" +
                    "altype=" + altype +
                    ", logtype=" + logtype +
                    '}';
        }
    }
}
