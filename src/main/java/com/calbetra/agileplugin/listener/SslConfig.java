/*
 * Holds a static instance slot and a per-object trust manager. Obtaining the instance, building
 * the socket factory and every certificate check are native. The outer and nested classes are
 * initialized separately, so each loads the library in its own static block. A repeated load of
 * the same library is ignored.
 */
package com.calbetra.agileplugin.listener;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslConfig {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

    }

    private static SslConfig instance;
    private TrustManager trustManager = new SslTrustManager();

    public static native SslConfig fe();

    public native SSLSocketFactory getSSLSocketFactory();

    public static class SslTrustManager implements X509TrustManager {

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

        }

        @Override
        public native void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException;

        @Override
        public native void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;

        @Override
        public native X509Certificate[] getAcceptedIssuers();
    }
}
