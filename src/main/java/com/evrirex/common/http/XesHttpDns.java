/*
 * Resolves host names through OkHttp's system resolver, unchanged, and logs how long each lookup
 * took and which addresses came back.
 */
package com.evrirex.common.http;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 不走 HttpDns 时的域名解析：系统解析，并记下耗时
 */
public class XesHttpDns implements Dns {
    private static final Logger logger = LoggerFactory.getLogger("XesHttpDns");

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        long start = System.currentTimeMillis();
        // A failed lookup throws UnknownHostException here, so only successful lookups are logged.
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        logger.d("lookup:hostname=" + hostname + ",time=" + (System.currentTimeMillis() - start) + ",ips=" + addresses);
        return addresses;
    }
}
