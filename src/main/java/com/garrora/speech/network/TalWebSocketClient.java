/*
 * Subclasses the Java-WebSocket client and gives its four abstract event callbacks empty bodies,
 * so a caller can override only the ones it needs. For TLS connections it turns on HTTPS endpoint
 * identification, but only on Android N (API 24) and later.
 */
package com.garrora.speech.network;

import android.os.Build;
import android.util.Log;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * socket 客户端
 */
public class TalWebSocketClient extends WebSocketClient {

    private static final String TAG = TalWebSocketClient.class.getSimpleName();

    public TalWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public TalWebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    /**
     * connectTimeout is in milliseconds, and httpHeaders go out with the opening handshake
     * request.
     */
    public TalWebSocketClient(URI serverUri, Draft draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception ex) {

    }

    /**
     * The library calls this while it sets up a TLS socket. With endpoint identification set to
     * "HTTPS", the handshake checks the server certificate against the host name. Below API 24 the
     * parameters stay unchanged, and any exception is only logged, so the connection still goes
     * ahead.
     */
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            }
        } catch (Exception e) {
            Log.d(TAG, "onSetSSLParameters e:" + e);
        }
    }

}
