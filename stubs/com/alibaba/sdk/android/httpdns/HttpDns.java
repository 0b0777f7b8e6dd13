package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alibaba Cloud HTTPDNS (not served): hands out one HttpDnsService per account.
 * The service resolves no host here, so the app falls back to the system's DNS.
 */
public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
