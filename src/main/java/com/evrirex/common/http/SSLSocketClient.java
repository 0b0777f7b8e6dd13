/*
 * Builds the TLS pieces for https clients from the platform's default trust store:
 * initX509TrustManager picks the first X509TrustManager the default factory offers, and
 * initSSLFactory wraps that manager in a TLS socket factory.
 */
package com.evrirex.common.http;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 用的证书校验：系统默认的信任证书
 */
public class SSLSocketClient {

    public static X509TrustManager initX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the factory offers no X509 manager or setup threw; callers must handle it.
        return null;
    }

    public static SSLSocketFactory initSSLFactory(X509TrustManager trustManager) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With a null manager the array is null too, so SSLContext falls back to its default
        // installed trust managers.
        sslContext.init(null, trustManager == null ? null : new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }
}
