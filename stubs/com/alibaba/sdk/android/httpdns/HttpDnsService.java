package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Alibaba Cloud HTTPDNS's service (not served): keeps the settings and the hosts
 * it is asked to pre-resolve, and answers every lookup with no IP (null), so the caller
 * resolves the host the normal way.
 */
public class HttpDnsService {
    private boolean logEnabled;
    private boolean expiredIPEnabled;
    private boolean cachedIPEnabled;
    private final List<IPProbeItem> probeItems = new ArrayList<>();
    private final List<String> preResolveHosts = new ArrayList<>();

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    public void setIPProbeList(List<IPProbeItem> items) {
        probeItems.clear();
        if (items != null) {
            probeItems.addAll(items);
        }
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        preResolveHosts.clear();
        if (hosts != null) {
            preResolveHosts.addAll(hosts);
        }
    }

    public String getIpByHostAsync(String host) {
        return null;
    }
}
