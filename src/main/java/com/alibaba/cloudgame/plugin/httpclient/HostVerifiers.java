/*
 * Supplies a HostnameVerifier for TLS connections whose verify decision is made entirely in native
 * code.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Provide HostnameVerifier implementations.
 */
public class HostVerifiers {

    public static class AllowedHostVerifier implements HostnameVerifier {
        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }

        /**
         * Starts as an empty list; being package-private, it can be filled by code in the same
         * package.
         */
        List<String> hostWhitelist = new ArrayList<>();

        /**
         * A native helper that takes only the SSLSession, without a host name.
         */
        private native boolean cga(SSLSession session);

        @SuppressLint("BadHostnameVerifier")
        @Override
        public native boolean verify(String hostname, SSLSession session);
    }
}
