/*
 * Builds a TLS socket factory together with the trust manager OkHttp needs beside it. Trust comes
 * from the given trust manager, otherwise from a key store built from the given X.509
 * certificates, otherwise from the platform default. A BKS client key store plus its password adds
 * a client certificate for mutual authentication. Any failure is rethrown as
 * IllegalStateException.
 */
package com.selralin.selfexam.http.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 配置：信任给定的证书（或给定的 TrustManager，都没有时用系统默认），
 * 双向认证时用 bks 客户端证书
 */
public class HttpsConfig {

    /**
     * Returned as a pair because OkHttp's sslSocketFactory takes the factory and its trust manager
     * together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password, InputStream[] certificates) {
        try {
            if (trustManager == null) {
                // Stays null when no certificates are given; passing null to init below makes the
                // factory use the system's trusted certificates.
                KeyStore trustStore = null;
                if (certificates != null && certificates.length > 0) {
                    trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading with null creates an empty store to add the certificates to.
                    trustStore.load(null);
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    int index = 0;
                    for (InputStream certificate : certificates) {
                        Certificate cert = factory.generateCertificate(certificate);
                        // Aliases are "0", "1", "2" and so on in input order; each stream is
                        // closed after it is read.
                        trustStore.setCertificateEntry(Integer.toString(index++), cert);
                        certificate.close();
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                // The cast expects the first manager from the factory to be an X509TrustManager.
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            }
            KeyManager[] keyManagers = null;
            // Both the file and the password are required; without either, no client certificate
            // is set up.
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The same password unlocks the store and the keys inside it.
                kmf.init(clientStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null for the random source lets the default one be used.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
