/*
 * Wraps an OkHttp WebSocket for the speech recognizer and forwards its events to the helper
 * callback set through setWebSocket. setConfig supplies the URL and headers and resets a budget of
 * three connection attempts. Each initWebSocket call spends one attempt, or reports onError once
 * the budget is gone. send writes audio as a binary frame or text as a text frame, gated by the
 * webSocketClosed flag that the listener flips.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket;

import android.text.TextUtils;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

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

    protected Logger logger = LiveLoggerFactory.getLogger(this.getClass().getSimpleName());
    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack;
    private WebSocket mWebSocket;
    private Config mConfig;
    /**
     * False until a close starts; onOpen resets it and onClosing or onClosed set it, so send stops
     * as soon as the server begins closing.
     */
    private boolean webSocketClosed;
    /**
     * Remaining connection attempts; it is created by setConfig, so it is only read once a config
     * is present.
     */
    private AtomicInteger uploadVideoNum;

    public void setConfig(Config config) {
        this.mConfig = config;
        // Each setConfig restores three attempts: after three opens have been tried, the fourth
        // initWebSocket call goes straight to onError.
        uploadVideoNum = new AtomicInteger(3);
    }

    public void initWebSocket() {
        // Without a config nothing happens and no callback fires; this check also keeps the
        // still-null counter from being read before setConfig.
        if (mConfig == null) {
            return;
        }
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
            //创建OkHttpClient
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            //指定url,也就是服务器地址
            builder.url(mConfig.url);
            //添加配置中的请求头
            for (Map.Entry<String, String> entry : mConfig.headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            Request request = builder.build();
            // newWebSocket returns at once and connects in the background, so success or failure
            // reaches the callback only through this listener.
            mWebSocket = mOkHttpClient.newWebSocket(request, new WebSocketListener() {

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    webSocketClosed = false;
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onOpen();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    logger.e("onMessage====\n" + text);
                    super.onMessage(webSocket, text);
                    //接收来自于web socket服务器的消息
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
                    // Binary frames are decoded to a string before delivery, so the callback
                    // receives the literal text error for undecodable payloads.
                    mWebSocketHelperCallBack.onMessage(getString(bytes.asByteBuffer()));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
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
                    // A retry happens only when no callback is registered and attempts remain;
                    // with a callback set, the failure is reported once and no reconnect is made
                    // here.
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
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }
    }

    public void setWebSocket(WebSocketHelper.WebSocketHelperCallBack webSocketHelperCallBack) {
        this.mWebSocketHelperCallBack = webSocketHelperCallBack;
    }

    public void send(byte[] audioBuf, String text) {
        // Before the first open the socket is null, and once closing starts the flag is set; in
        // both cases the data is discarded without notice.
        if (mWebSocket == null || webSocketClosed) {
            return;
        }
        // Null or empty text selects the binary path with audioBuf; any non-empty text is sent
        // instead of the audio.
        if (TextUtils.isEmpty(text)) {
            mWebSocket.send(ByteString.of(audioBuf));
        } else {
            mWebSocket.send(text);
        }
    }

    /**
     * Decodes all remaining bytes with a reporting UTF-8 decoder, so malformed input throws and
     * becomes the string error after a crash report.
     */
    private static String getString(ByteBuffer buffer) {
        String data = "error";
        try {
            Charset charset = null;
            CharsetDecoder decoder = null;
            CharBuffer charBuffer = null;
            charset = Charset.forName("UTF-8");
            decoder = charset.newDecoder();
            // 解码只读副本，原缓冲区的位置不变
            charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
            data = charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", ex));
            data = "error";
        }
        return data;
    }

    public void close() {
        if (mWebSocket == null) {
            return;
        }
        // 1000 is the WebSocket normal-closure status code; nothing happens when no socket was
        // ever opened.
        mWebSocket.close(1000, "active close");
    }
}
