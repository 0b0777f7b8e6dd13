/*
 * Keeps at most one websocket client at a time and relays its events to the callback given to
 * connect. connect closes any earlier client before opening the new one, while sendMsg and isOpen
 * act on the current client. close ends the current client and forgets it.
 */
package com.garrora.speech.speechrecognizer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Websocket connection to a speech recognition server: sends audio frames, hands text messages
 * and open/close/error events to its callback.
 */
public class WebSocketASR {
    private WebSocketClient client;

    public interface WebSocketCallBack {
        void onOpen();

        void onMessage(String out);

        void onError();

        void onClose();
    }

    /**
     * A callback that also wants the close code and reason, and the error.
     */
    public interface RealWebSocketCallBack extends WebSocketCallBack {
        void onClose(int code, String reason, boolean remote);

        void onError(Exception ex);
    }

    public void connect(String url, final WebSocketCallBack callBack) {
        // Ends any earlier connection first so that at most one is live; the old connection still
        // reports its close to the callback it was given.
        close();
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshakeData) {
                callBack.onOpen();
            }

            @Override
            public void onMessage(String message) {
                callBack.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The plain callback always receives onClose, and an extended one then also gets
                // the code, reason and remote flag.
                callBack.onClose();
                if (callBack instanceof RealWebSocketCallBack) {
                    ((RealWebSocketCallBack) callBack).onClose(code, reason, remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                callBack.onError();
                if (callBack instanceof RealWebSocketCallBack) {
                    ((RealWebSocketCallBack) callBack).onError(ex);
                }
            }
        };
        // Java-WebSocket's connect returns at once and onOpen fires later, so isOpen may still be
        // false right after this call.
        client.connect();
    }

    public boolean isOpen() {
        return client != null && client.isOpen();
    }

    /**
     * 未连接时丢弃数据
     */
    public void sendMsg(byte[] data) {
        if (isOpen()) {
            client.send(data);
        }
    }

    public void close() {
        if (client != null) {
            client.close();
            // The field is cleared so that isOpen returns false and a second close does nothing.
            client = null;
        }
    }
}
