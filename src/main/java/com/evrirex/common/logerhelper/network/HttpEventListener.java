/*
 * Records per-call OkHttp timing and connection details into an AppMonitorNetworkEntity shared
 * across callbacks through HttpLogCache, keyed by the Call. FACTORY gives each call its own
 * listener with a sequential id and a start timestamp. callStart creates or reuses the entity and
 * stamps its wall-clock start. Each later callback looks the entity up, appends a trace entry with
 * the seconds elapsed since the listener was created, and fills fields such as DNS results,
 * addresses, body sizes and HTTP version. callEnd or callFailed hands the entity to AppMonitor and
 * removes it from the cache, so callbacks arriving afterwards find nothing and record nothing.
 */
package com.evrirex.common.logerhelper.network;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evrirex.common.http.AlHttpDns;
import com.evrirex.common.logerhelper.DebugLog;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.monitor.TraceListInfo;
import com.evrirex.lib.monitor.entity.AppMonitorNetworkEntity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义OkHttp事件监听
 */
public class HttpEventListener extends EventListener {

    /**
     * Sequential id from FACTORY, stored in every trace entry so entries from different calls can
     * be told apart.
     */
    private final long callId;

    /**
     * System.nanoTime() reading taken at creation; time() measures from here, so it only compares
     * with other nanoTime readings, not wall-clock time.
     */
    private final long callStartNanos;

    public static final Factory FACTORY = new Factory() {
        // Shared by every call on any thread; the atomic counter hands out unique ids starting at
        // 1.
        final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            // OkHttp calls create once per Call, before any of its events, so the start time
            // covers the whole call.
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    /**
     * The url only feeds the debug log line; id and topNs are what the listener keeps.
     */
    public HttpEventListener(long id, HttpUrl url, long topNs) {
        DebugLog.log("HttpEventListener create " + url);
        callId = id;
        this.callStartNanos = topNs;
    }


    private void recordEventLog(String info) {
        long mCurrentNs = System.nanoTime();
        long mTimeOut = mCurrentNs - callStartNanos;
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        DebugLog.log("HttpEventListener callStart " + call.request().url());
        recordEventLog("callStart");
        // Later callbacks depend on this entry, so an existing entity is reused and a missing one
        // is registered here.
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity == null) {
            entity = new AppMonitorNetworkEntity();
            HttpLogCache.getInstance().put(call, entity);
        }
        // Wall-clock milliseconds as text, unlike the trace offsets, which come from the monotonic
        // clock.
        entity.startTime = String.valueOf(System.currentTimeMillis());
        entity.linkTrace.add(new TraceListInfo(callId, "callStart", time()));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        recordEventLog("dnsStart");
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "dnsStart", time()));
        }
    }


    @Override
    public void
    dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEventLog("dnsEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        // When the lookup type read from AlHttpDns is null, altype and logtype keep whatever
        // values they already had.
        AlHttpDns.LooUpType looUpType = AlHttpDns.getInstance().local.get();
        Log.d("HttpEventListener", "dnsEnd:thread=" + Thread.currentThread() + ",looUpType=" + looUpType);
        if (entity != null) {
            if (looUpType != null) {
                entity.altype = String.valueOf(looUpType.altype);
                entity.logtype = String.valueOf(looUpType.logtype);
            }
            entity.linkTrace.add(new TraceListInfo(callId, "dnsEnd", time()));
            entity.domainName = domainName;
            entity.iplist = getIpList(inetAddressList);
        }
    }

    private String getIpList(List<InetAddress> list) {
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (InetAddress inetAddress : list) {
                sb.append(inetAddress.getHostAddress() + ",");
            }
            return sb.toString();
        } else {
            return "";
        }
    }


    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEventLog("connectStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "connectStart", time()));
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureConnectStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "secureConnectStart", time()));
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "secureConnectEnd", time()));
        }
    }

    @Override
    public void
    connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEventLog("connectEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "connectEnd", time()));
        }
    }

    @Override
    public void
    connectFailed(Call call,
                  InetSocketAddress inetSocketAddress,
                  Proxy proxy,
                  @Nullable Protocol protocol,
                  IOException ioe) {
        recordEventLog("connectFailed");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "connectFailed", time()));
        }
        // The base EventListener callbacks do nothing, so calling super before or after the
        // recording makes no difference.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEventLog("connectionAcquired");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "connectionAcquired", time()));
            // The socket's local address becomes lip and its remote peer becomes dns; each falls
            // back to an empty string when the socket reports no address.
            Socket socket = connection.socket();
            InetAddress localAddress = socket.getLocalAddress();
            String lip = localAddress != null ? localAddress.getHostAddress() : "";
            InetAddress inetAddress = socket.getInetAddress();
            String dns = inetAddress != null ? inetAddress.getHostAddress() : "";
            entity.dns = dns;
            entity.lip = lip;
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "connectionReleased", time()));
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeadersStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "requestHeadersStart", time()));
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEventLog("requestHeadersEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "requestHeadersEnd", time()));
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "requestBodyStart", time()));
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        recordEventLog("requestBodyEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "requestBodyEnd", time()));
            // Byte count kept as text, e.g. 512 becomes "512".
            entity.requestBodySize = "" + byteCount;
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "responseHeadersStart", time()));
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        recordEventLog("responseHeadersEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "responseHeadersEnd", time()));
            // Falls back to HTTP/1.1 when there is no response or protocol; toString gives
            // OkHttp's identifier such as "http/1.1".
            Protocol protocol = response != null && response.protocol() != null ? response.protocol() : Protocol.HTTP_1_1;
            entity.httpVersion = protocol.toString();
            if (response != null && response.request() != null) {
                // The Connection header comes from the request that produced the response and is
                // null if that request did not set it; the "Keep-Alive" default applies only when
                // no response or request is present.
                entity.connection = response.request().headers().get("Connection");
            } else {
                entity.connection = "Keep-Alive";
            }
        }
        super.responseHeadersEnd(call, response);
    }


    @Override
    public void responseBodyStart(Call call) {
        recordEventLog("responseBodyStart");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "responseBodyStart", time()));
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        recordEventLog("responseBodyEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "responseBodyEnd", time()));
            entity.resPonseBodySize = "" + byteCount;
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void callEnd(Call call) {
        recordEventLog("callEnd");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "callEnd", time()));
            // When no DNS events fired for this call, domainName is still empty and the remote
            // address captured in connectionAcquired takes its place.
            if (TextUtils.isEmpty(entity.domainName)) {
                entity.domainName = entity.dns;
            }
            // The entity is written before it leaves the cache; after removal, a later callback
            // for this call finds no entity.
            AppMonitor.getInstance().wirteNet(entity);
            HttpLogCache.getInstance().remove(call);
        }
        super.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        recordEventLog("callFailed");
        AppMonitorNetworkEntity entity = HttpLogCache.getInstance().get(call);
        if (entity != null) {
            entity.linkTrace.add(new TraceListInfo(callId, "callFailed", time()));
            // The failure message is kept for the report and may be null.
            entity.netMessage = ioe.getMessage();
            AppMonitor.getInstance().wirteNet(entity);
            HttpLogCache.getInstance().remove(call);
        }
        super.callFailed(call, ioe);
    }

    /**
     * Seconds since callStartNanos with three decimals, e.g. 1,234,567,890 ns gives "1.235";
     * Locale.CHINA keeps the decimal separator a dot.
     */
    public String time() {
        long mCurrentNs = System.nanoTime();
        long mTimeOut = mCurrentNs - callStartNanos;
        return String.format(Locale.CHINA, "%.3f", mTimeOut / 1_000_000_000.0);
    }
}
