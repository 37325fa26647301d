/*
 * Wraps the platform's default X509 trust manager, built from the default trust store. Each client
 * check, server check and issuer query is passed to it unchanged.
 */
package com.syledor.tapatalkpro.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's default certificate checks, as the X509TrustManager the forum client pairs with
 * TlsSocketFactory.
 */
public class TrustManager implements X509TrustManager {
    private X509TrustManager platform;

    public TrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init((KeyStore) null);
        // If the factory returns more than one X509TrustManager, the last one found is kept.
        for (javax.net.ssl.TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                platform = (X509TrustManager) tm;
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
