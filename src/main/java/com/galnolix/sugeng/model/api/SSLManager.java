/*
 * Builds the socket factory and matching X509 trust manager for HTTPS connections. It takes an
 * optional BKS client keystore and optional X.509 certificate streams, and falls back to the
 * platform's default trust store when neither a trust manager nor certificates are given.
 * getSslSocketFactory runs prepareKeyManager and prepareTrustManager, then initialises a TLS
 * SSLContext. The factory and the trust manager it was built with come back together in SSLParams.
 * Separately, DefaultTrustManager and DefaultHostnameVerifier delegate to platform defaults; the
 * platform trust manager is created lazily, once, behind a synchronized accessor.
 */
package com.galnolix.sugeng.model.api;

import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 获取https连接需要的SSLSocketFactory的管理类
 */
public class SSLManager {

    /**
     * Captured once at class load, so later changes to the HttpsURLConnection default verifier
     * never reach DefaultHostnameVerifier.
     */
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Filled lazily by getSystemTrustManager and read only through it, so its class-level lock
     * guards every access.
     */
    private static X509TrustManager systemTrustManager;

    /**
     * Each check goes through getSystemTrustManager, so the first call builds the platform trust
     * manager. If none can be found, the check throws IllegalStateException instead of
     * CertificateException.
     */
    public static X509TrustManager DefaultTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getSystemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getSystemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return getSystemTrustManager().getAcceptedIssuers();
        }
    };
    /**
     * Passes straight through to the verifier captured in SYSTEM_HOSTNAME_VERIFIER.
     */
    public static HostnameVerifier DefaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * Synchronizing on the class makes concurrent first calls build the manager only once. If the
     * factory fails or yields no X509 manager, the field stays null and the exception propagates,
     * so the next call tries again.
     */
    private static synchronized X509TrustManager getSystemTrustManager() {
        if (systemTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default CA certificates.
                factory.init((KeyStore) null);
                systemTrustManager = chooseTrustManager(factory.getTrustManagers());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            if (systemTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
        }
        return systemTrustManager;
    }

    /**
     * Returns the first X509TrustManager in array order. It returns null for an empty array or
     * when none match.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * @param trustManager 指定x509信任管理器
     * @param bksFile      bks证书的输入流，如果不需要使用就传null
     * @param password     bks证书的密码，如果不需要就传null
     * @param certificates 数字证书的输入流，不需要就不传
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile,
                                                String password, InputStream[] certificates) throws Exception {
        // Trust is chosen in priority order: a non-null trustManager argument wins, then the first
        // X509 manager built from certificates, then the platform default. For example, with
        // trustManager null and two certificate streams, only those two certificates are trusted.
        SSLParams sslParams = new SSLParams();
        KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
        TrustManager[] trustManagers = prepareTrustManager(certificates);
        if (null == trustManager) {
            if (null != trustManagers) {
                trustManager = chooseTrustManager(trustManagers);
            } else {
                // 未提供证书时使用系统默认的信任管理器
                TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                defaultFactory.init((KeyStore) null);
                trustManager = chooseTrustManager(defaultFactory.getTrustManagers());
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers (no BKS given) and a null SecureRandom let SSLContext use its
        // defaults.
        sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
        sslParams.sSLSocketFactory = sslContext.getSocketFactory();
        // This is the same trust manager placed in the context, so callers get a pair that agrees.
        sslParams.trustManager = trustManager;
        return sslParams;
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both the stream and the password are needed; if either is null, no client keys are
        // supplied.
        if (bksFile == null || password == null) {
            return null;
        }
        // BKS must be supported by an installed security provider, or getInstance throws.
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and its key entries, so the keys must share the
        // store password.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) throws Exception {
        // A null or empty array returns null, which makes getSslSocketFactory fall back to the
        // platform default.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store that holds only the certificates added below.
        keyStore.load(null);
        // Aliases "0", "1", … follow input order, so each certificate gets a distinct entry.
        int index = 0;
        for (InputStream certificate : certificates) {
            keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
            // Each stream is closed right after it is parsed. A failure to close is logged, not
            // thrown, so it does not stop the rest of the certificates from loading.
            if (certificate != null) {
                try {
                    certificate.close();
                } catch (Throwable t) {
                    Logger.t("CATCH_ERROR").e(t.toString());
                }
            }
        }
        // Managers built from this store trust only the supplied certificates, not the system CAs.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Result holder; getSslSocketFactory sets both fields together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
