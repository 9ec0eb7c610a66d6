package com.netease.loginapi.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of the login client: it trusts the certificates of the given store,
 * and when that store is empty, the platform's trusted authorities (copied into it).
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    public SSLSocketFactoryEx(KeyStore truststore) throws GeneralSecurityException {
        // The store is filled in a static helper because the call to super must come first.
        super(withPlatformAuthorities(truststore));
    }

    private static KeyStore withPlatformAuthorities(KeyStore truststore) throws GeneralSecurityException {
        // A non-empty store is used as given; only an empty one gets the platform's authorities.
        if (truststore.size() == 0) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            int n = 0;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate cert : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        // The counter keeps each alias distinct; a repeated alias would replace
                        // the earlier entry.
                        truststore.setCertificateEntry("platform-" + (n++), cert);
                    }
                }
            }
        }
        return truststore;
    }
}
