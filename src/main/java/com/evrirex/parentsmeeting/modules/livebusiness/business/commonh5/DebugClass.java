/*
 * Connects a debug WebSocket and lets its text messages drive a running LiveBll2. The constructor
 * swaps LiveBll2's private IRC callback for DebugIRCCallback, which forwards every event to the
 * original, and then opens the socket with EchoWebSocketListener. An incoming message is either a
 * JSON command or plain text. A JSON command with a positive ws_debug_type either makes an HTTP
 * call whose reply goes back over the socket or changes the skin type on LiveBll2's info. Anything
 * else is passed on as an IRC notice. mWebSocket is shared by the listener, customHttpApi and
 * stop, and is cleared when the socket closes or fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugClass {
    /**
     * Set from newWebSocket, set again in onOpen, and nulled by onClosed and onFailure, so every
     * sender checks it for null first.
     */
    private WebSocket mWebSocket;
    private LiveHttpManager liveHttpManager;
    /**
     * Stays null if reflection fails before the wrapper is built; plain-text socket messages are
     * then dropped instead of becoming notices.
     */
    private DebugIRCCallback debugIRCCallback;
    Class<?> classLiveBll2;
    LiveBll2 liveBll2;
    /**
     * Only looked up in the constructor, not made accessible; onMessage calls setAccessible before
     * each read.
     */
    Field mGetInfoField;
    private Logger logger = LoggerFactory.getLogger("DebugClass");

    public DebugClass(LiveBll2 liveBll2) {
        this.liveBll2 = liveBll2;
        // Wrap the IRC callback of LiveBll2 via reflection so notices can be injected from a debug WebSocket
        try {
            // The HTTP manager is fetched before any reflection, so customHttpApi still works if a
            // field lookup below throws; such a failure leaves later fields null but the socket is
            // still opened.
            liveHttpManager = liveBll2.getHttpManager();
            classLiveBll2 = liveBll2.getClass();
            Field noticeField = classLiveBll2.getDeclaredField("mIRCcallback");
            noticeField.setAccessible(true);
            logger.d("noticeField " + noticeField.getType());
            // The original callback is read before the field is overwritten so the wrapper can
            // delegate to it; if the field held null, the wrapper forwards nothing.
            debugIRCCallback = new DebugIRCCallback((IRCCallback) noticeField.get(liveBll2));
            noticeField.set(liveBll2, debugIRCCallback);
            mGetInfoField = classLiveBll2.getDeclaredField("mGetInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder().url("ws://debug.example:8001").build();

        EchoWebSocketListener listener = new EchoWebSocketListener();

        mWebSocket = client.newWebSocket(request, listener);
        // Shutting the dispatcher's executor lets the client release its threads;
        // ExecutorService.shutdown still runs tasks already submitted, and the socket was enqueued
        // just above.
        client.dispatcher().executorService().shutdown();
    }

    public void stop() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code; onClosed later clears the field.
            mWebSocket.close(1000, null);
        }
    }

    /**
     * Pure pass-through: each override forwards the same arguments to the wrapped callback when it
     * is non-null. Its only added use is as the entry point for notices injected in onMessage,
     * which reach LiveBll2's original handler through onNotice.
     */
    private class DebugIRCCallback implements IRCCallback {
        private IRCCallback ircCallback;

        public DebugIRCCallback(IRCCallback ircCallback) {
            this.ircCallback = ircCallback;
        }

        @Override
        public void onStartInit() {
            if (ircCallback != null) {
                ircCallback.onStartInit();
            }
        }

        @Override
        public void onUserList(String channel, User[] users) {
            if (ircCallback != null) {
                ircCallback.onUserList(channel, users);
            }
        }

        @Override
        public void onStartConnect() {
            if (ircCallback != null) {
                ircCallback.onStartConnect();
            }
        }

        @Override
        public void onRegister() {
            if (ircCallback != null) {
                ircCallback.onRegister();
            }
        }

        @Override
        public void onRoomHistoryBinaryMessage(HistoryBinaryMessage message) {
            if (ircCallback != null) {
                ircCallback.onRoomHistoryBinaryMessage(message);
            }
        }

        @Override
        public void onUserList(String channel, int onLine) {
            if (ircCallback != null) {
                ircCallback.onUserList(channel, onLine);
            }
        }

        @Override
        public void onTopic(String channel, String sender, String login, long date, boolean changed, String topic) {
            if (ircCallback != null) {
                ircCallback.onTopic(channel, sender, login, date, changed, topic);
            }
        }

        @Override
        public void onChannelInfo(String channel, int userCount, String topic) {
            if (ircCallback != null) {
                ircCallback.onChannelInfo(channel, userCount, topic);
            }
        }

        @Override
        public void onMessage(String channel, String sender, String login, String hostname, String message) {
            if (ircCallback != null) {
                ircCallback.onMessage(channel, sender, login, hostname, message);
            }
        }

        @Override
        public void onPrivateMessage(boolean isShow, String sender, String login, String hostname, String target, String message) {
            if (ircCallback != null) {
                ircCallback.onPrivateMessage(isShow, sender, login, hostname, target, message);
            }
        }

        @Override
        public void onJoin(String nick, String user, String host, String serverName) {
            if (ircCallback != null) {
                ircCallback.onJoin(nick, user, host, serverName);
            }
        }

        @Override
        public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String channel, String reason) {
            if (ircCallback != null) {
                ircCallback.onQuit(sourceNick, sourceLogin, sourceHostname, channel, reason);
            }
        }

        @Override
        public void onKick(String name, String sourceNick, String sourceLogin, String sourceHostname, String kickreason, String reason) {
            if (ircCallback != null) {
                ircCallback.onKick(name, sourceNick, sourceLogin, sourceHostname, kickreason, reason);
            }
        }

        @Override
        public void onRoomBinaryMessage(BinaryMessage message) {
            if (ircCallback != null) {
                ircCallback.onRoomBinaryMessage(message);
            }
        }

        @Override
        public void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice, String type) {
            if (ircCallback != null) {
                ircCallback.onNotice(sourceNick, sourceLogin, sourceHostname, target, notice, type);
            }
        }

        @Override
        public void onUnknown(String s) {
            if (ircCallback != null) {
                ircCallback.onUnknown(s);
            }
        }

        @Override
        public void onConnect(IRCConnection connection) {
            if (ircCallback != null) {
                ircCallback.onConnect(connection);
            }
        }

        @Override
        public void onDisconnect(IRCConnection connection, boolean isKick) {
            if (ircCallback != null) {
                ircCallback.onDisconnect(connection, isKick);
            }
        }
    }

    /**
     * Expects a "url" string and a "data" object; data is serialized as the JSON body. A missing
     * or mistyped key throws JSONException, which is printed, and no request is sent.
     */
    private void customHttpApi(JSONObject jsonObject) {
        try {
            HttpRequestParams params = new HttpRequestParams();
            String url = jsonObject.getString("url");
            params.setJson(jsonObject.getJSONObject("data").toString());
            liveHttpManager.sendJsonPost(url, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Only the success callback is overridden here; the parsed response JSON is
                    // sent back over the socket if it is still open when the reply arrives.
                    if (mWebSocket != null) {
                        mWebSocket.send(responseEntity.getJsonObject().toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            logger.d("DebugClass onOpen");
            // Stores the same socket the constructor already received, so a send is possible again
            // after this connection opens.
            mWebSocket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            try {
                logger.d("DebugClass onMessage: " + text);
                if (!TextUtils.isEmpty(text)) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        int debugType = jsonObject.optInt("ws_debug_type", 0);
                        // Example: {"ws_debug_type":11,"skinType":2} sets skin type 2 and is not
                        // forwarded; a missing key or 0 yields 0, so the text falls through to the
                        // notice path.
                        if (debugType > 0) {
                            if (debugType == 10) {
                                customHttpApi(jsonObject);
                            } else if (debugType == 11) {
                                if (mGetInfoField != null) {
                                    // Needed because the constructor never made this field
                                    // accessible; if the read value is null, the resulting
                                    // exception is caught by the outer handler and nothing is
                                    // forwarded.
                                    mGetInfoField.setAccessible(true);
                                    LiveGetInfo liveGetInfo = (LiveGetInfo) mGetInfoField.get(liveBll2);
                                    liveGetInfo.setSkinType(jsonObject.optInt("skinType"));
                                    mGetInfoField.set(liveBll2, liveGetInfo);
                                }
                            }
                            // Any positive type, including values other than 10 and 11, ends
                            // handling here, so it never becomes a notice.
                            return;
                        }
                    } catch (JSONException e) {
                        // Text that is not valid JSON lands here and then continues to the notice
                        // path.
                        e.printStackTrace();
                    }
                }
                if (debugIRCCallback != null) {
                    // The message text becomes the notice body; sender, login, host, target and
                    // type are all empty strings.
                    debugIRCCallback.onNotice("", "", "", "", text, "");
                }
            } catch (Exception e) {
                // Catches reflection and other failures from the JSON commands as well as any
                // exception thrown by the forwarded notice handler.
                e.printStackTrace();
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            logger.d("DebugClass onClosed: code=" + code + ", reason=" + reason);
            // Clearing the field stops stop() and customHttpApi from sending on a closed socket.
            mWebSocket = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            logger.d("DebugClass onFailure: " + t);
            // Nothing reconnects after a failure; the debug channel stays down until a new
            // instance is created.
            mWebSocket = null;
        }
    }
}
