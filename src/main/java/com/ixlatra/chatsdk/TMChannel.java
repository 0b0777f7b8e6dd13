/*
 * Runs one socket session per channel. connect reports STATUS_CONNECTING and starts a daemon
 * thread. That thread opens the socket with a 10 s timeout, sends the login frame and reports
 * STATUS_CONNECTED. It then reads lines and turns each into a listener call through onFrame until
 * end of stream or any exception, after which close reports STATUS_DISCONNECTED. sendData runs on
 * the caller's thread and shares the output stream with the reader thread through the synchronized
 * write. The closed flag, socket and out are guarded by the instance lock, and close acts only
 * once.
 */
package com.ixlatra.chatsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One connection of the chat SDK to its server. The channel logs in with its token, sends text
 * data to users and hands responses, incoming data and kick-outs to its ITMChannelListener. Each
 * frame on the wire is one JSON object per line. Status changes are reported through
 * onChannelStateChanged; a server that cannot be reached ends in STATUS_DISCONNECTED.
 */
public class TMChannel {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Shared by every channel in the process and seeded with the clock in ms, so each sendData
     * gets an id one above the last; a seed of 1000 gives 1001, then 1002.
     */
    private static final AtomicLong PRE_MSG_ID = new AtomicLong(System.currentTimeMillis());

    private final String token;
    private final String bizId;
    private final String appVersion;
    private final String appId;
    private final ITMChannelListener listener;
    private volatile int status = PMDefs.STATUS_UNKNOWN;
    private volatile boolean closed;
    private Socket socket;
    private OutputStream out;

    TMChannel(String token, String bizId, String appVersion, String appId, ITMChannelListener listener) {
        this.token = token;
        this.bizId = bizId;
        this.appVersion = appVersion;
        this.appId = appId;
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * STATUS_CONNECTING is reported on the caller's thread before the worker starts; as a daemon,
     * the worker does not keep the process alive.
     */
    void connect(final PMDefs.SdkPropertyEntity server) {
        setStatus(PMDefs.STATUS_CONNECTING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(server);
            }
        }, "TMChannel-" + token);
        thread.setDaemon(true);
        thread.start();
    }

    private void runConnection(PMDefs.SdkPropertyEntity server) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(server.hostname, server.port), CONNECT_TIMEOUT_MS);
            // Checked under the same lock that close uses, so a socket that finishes connecting
            // after close is closed at once and never stored.
            synchronized (this) {
                if (closed) {
                    s.close();
                    return;
                }
                socket = s;
                out = s.getOutputStream();
            }
            JSONObject login = new JSONObject();
            login.put("type", "login");
            login.put("token", token);
            login.put("bizId", bizId);
            login.put("appId", appId);
            login.put("appVersion", appVersion);
            // If this write throws, the exception skips STATUS_CONNECTED and ends in close, so
            // listeners see CONNECTED only after the login frame was written.
            write(login);
            // Re-checks closed because close may have run while the login was being written; the
            // lock keeps CONNECTED from being reported after DISCONNECTED.
            synchronized (this) {
                if (closed) {
                    return;
                }
                setStatus(PMDefs.STATUS_CONNECTED);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine returns null when the server ends the stream, which leaves the loop and
            // falls through to close; a line that is not valid JSON throws and ends the connection
            // the same way.
            while ((line = reader.readLine()) != null) {
                onFrame(new JSONObject(line));
            }
        } catch (Exception e) {
            // 连接失败或断开，下面统一上报断开
        }
        // Reached after end of stream or an exception; if close already ran on another thread it
        // does nothing here.
        close();
    }

    /**
     * Frames with an unknown or missing type are dropped, and missing fields take the opt defaults
     * of 0 for numbers and an empty string for text; every callback here runs on the reader
     * thread.
     */
    private void onFrame(JSONObject frame) {
        String type = frame.optString("type");
        if ("dataResp".equals(type)) {
            PMDefs.TMSendChannelDataResponse response = new PMDefs.TMSendChannelDataResponse();
            response.code = frame.optInt("code");
            response.info = frame.optString("info");
            response.msgId = frame.optLong("msgId");
            response.preMsgId = frame.optLong("preMsgId");
            listener.onSendDataResponse(response);
        } else if ("data".equals(type)) {
            PMDefs.TMRecvChannelDataNotice notice = new PMDefs.TMRecvChannelDataNotice();
            notice.from = frame.optString("from");
            notice.content = frame.optString("content");
            notice.msgId = frame.optLong("msgId");
            listener.onRecvDataNotice(notice);
        } else if ("kickout".equals(type)) {
            PMDefs.TMChannelKickoutNotice notice = new PMDefs.TMChannelKickoutNotice();
            notice.code = frame.optInt("code");
            notice.info = frame.optString("info");
            listener.onKickoutNotice(notice);
        }
    }

    /**
     * 发送文本数据，preMsgIds[0]返回本次发送的预分配消息id；未连接时返回RESULT_SERVER_CONNECTING
     */
    public int sendData(List<String> toUserIds, String text, long[] preMsgIds) {
        // An empty recipient list or a zero-length preMsgIds array is rejected before any id is
        // taken.
        if (toUserIds == null || toUserIds.isEmpty() || text == null || preMsgIds == null || preMsgIds.length == 0) {
            return PMDefs.RESULT_PARAM_ERR;
        }
        // Reads the volatile status, so any state other than STATUS_CONNECTED, including after
        // close, refuses the send.
        if (status != PMDefs.STATUS_CONNECTED) {
            return PMDefs.RESULT_SERVER_CONNECTING;
        }
        // Taken before writing, so a failed write still uses up an id, while preMsgIds[0] is set
        // only on success.
        long preMsgId = PRE_MSG_ID.incrementAndGet();
        try {
            JSONObject frame = new JSONObject();
            frame.put("type", "data");
            frame.put("to", new JSONArray(toUserIds));
            frame.put("content", text);
            frame.put("preMsgId", preMsgId);
            write(frame);
        } catch (Exception e) {
            // A failed write closes the whole channel, which reports STATUS_DISCONNECTED to the
            // listener.
            close();
            return PMDefs.RESULT_SERVER_CONNECTING;
        }
        preMsgIds[0] = preMsgId;
        return PMDefs.RESULT_OK;
    }

    /**
     * Synchronized so a login or data frame is written whole and not interleaved with another
     * thread's frame; out is null before the socket is stored and after close.
     */
    private synchronized void write(JSONObject frame) throws IOException {
        if (out == null) {
            throw new IOException("channel not connected");
        }
        out.write((frame.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Only the first call closes the socket and reports STATUS_DISCONNECTED; closing the socket
     * also makes a readLine blocked on the reader thread fail.
     */
    void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            out = null;
        }
        // Called after the lock is released, so the listener never runs while holding it.
        setStatus(PMDefs.STATUS_DISCONNECTED);
    }

    /**
     * Stores the value before notifying; the listener is called on whatever thread changed the
     * status.
     */
    private void setStatus(int status) {
        this.status = status;
        PMDefs.TMChannelStatusNotice notice = new PMDefs.TMChannelStatusNotice();
        notice.status = status;
        listener.onChannelStateChanged(notice);
    }
}
