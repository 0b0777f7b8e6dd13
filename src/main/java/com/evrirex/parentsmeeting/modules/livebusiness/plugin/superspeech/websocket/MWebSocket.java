/*
 * Opens an OkHttp WebSocket from a Config url and header map and relays open, text, binary, close
 * and error events to one helper callback. initWebSocket does nothing until setConfig has run,
 * which stores the config and sets a budget of three connection attempts that initWebSocket spends
 * one at a time. A closed flag kept by the listener lets send drop messages once closing starts,
 * and close asks for a normal closure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MWebSocket {
    private WebSocket mWebSocket;
    private Config mConfig;
    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack;
    private boolean webSocketClosed;
    /**
     * Remaining connection attempts, reset to three by each setConfig; the first connect already
     * uses one.
     */
    private AtomicInteger uploadVideoNum;

    public void setConfig(Config config) {
        this.mConfig = config;
        this.uploadVideoNum = new AtomicInteger(3);
    }

    public void initWebSocket() {
        //事件配置参数
        if (mConfig == null) {
            return;
        }
        // Example: after setConfig, calls spend the budget from 3 to 2, 1 and 0; the fourth call
        // finds 0 and reports onError instead of connecting.
        if (uploadVideoNum.get() > 0) {
            uploadVideoNum.getAndDecrement();
            openWebSoclet();
        } else {
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }

    }

    private void openWebSoclet() {
        try {
            // A new client is built for each attempt, and mWebSocket is replaced by the socket of
            // the newest attempt.
            OkHttpClient okHttpClient = new OkHttpClient();
            //设置连接地址和自定义头
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(mConfig.url);
            //添加自定义头
            for (Map.Entry<String, String> headEntry : mConfig.headers.entrySet()) {
                requestBuilder.addHeader(headEntry.getKey(), headEntry.getValue());
            }
            mWebSocket = okHttpClient.newWebSocket(requestBuilder.build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    // Cleared on each open, so after a reconnect send works again.
                    webSocketClosed = false;
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onOpen();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    // Binary frames are decoded as UTF-8 and passed on as text; undecodable bytes
                    // arrive as the string error.
                    mWebSocketHelperCallBack.onMessage(getString(bytes.asByteBuffer()));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    // Set as soon as the peer starts closing, before onClosed, so send stops at
                    // that point.
                    webSocketClosed = true;
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    webSocketClosed = true;
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onClose();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    // A retry happens only when no callback is set and attempts remain; with a
                    // callback set, the failure is reported and no reconnect is made here.
                    if (mWebSocketHelperCallBack == null && uploadVideoNum.get() > 0) {
                        initWebSocket();
                        return;
                    }
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            // Exceptions while building the request go to the crash report and surface as onError;
            // the attempt already counted stays spent.
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }
    }

    public void setWebSocket(WebSocketHelper.WebSocketHelperCallBack webSocketHelperCallBack) {
        this.mWebSocketHelperCallBack = webSocketHelperCallBack;
    }

    public void send(byte[] bytes, String txt) {
        // Messages are dropped silently before any connection exists or after closing has started.
        if (mWebSocket == null || webSocketClosed) {
            return;
        }
        // A null or empty txt sends the byte array as a binary frame; otherwise only the text goes
        // out and the bytes are ignored.
        if (TextUtils.isEmpty(txt)) {
            mWebSocket.send(ByteString.of(bytes));
        } else {
            mWebSocket.send(txt);
        }
    }

    /**
     * 将 UTF-8 字节解码为字符串，失败时返回 "error"
     */
    private static String getString(ByteBuffer buffer) {
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // Decodes a read-only view, so the caller's buffer position does not move; the new
            // decoder reports malformed input by throwing.
            CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
            return charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", ex));
            return "error";
        }
    }

    public void close() {
        if (mWebSocket == null) {
            return;
        }
        // Close code 1000 marks a normal closure in the WebSocket protocol.
        mWebSocket.close(1000, "active close");
    }
}
