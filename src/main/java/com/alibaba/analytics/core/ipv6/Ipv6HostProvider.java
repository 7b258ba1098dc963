/*
 * Works out the host and port for IPv6 collection, starting from a built-in default on port 443
 * and overriding it from two configuration sources read once in the constructor. The app
 * configuration value is applied first and the settings value second, so settings win when both
 * parse. getEndpoint returns the endpoint once either source gave a non-empty string, and
 * otherwise returns null when SyncSettings reports IPv6 disabled.
 */
package com.alibaba.analytics.core.ipv6;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.utils.SettingsUtils;
import com.alibaba.analytics.utils.AppConfigUtils;
import com.alibaba.analytics.core.CoreServices;
import com.alibaba.analytics.core.sync.SyncSettings;

/**
 * IPv6 host provider
 */
public class Ipv6HostProvider {

    private Endpoint endpoint;
    private boolean hasCustomHost;

    public static class Endpoint {
        private String host = "v6-collector.example";
        private int port = 443;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    public Ipv6HostProvider() {
        hasCustomHost = false;
        endpoint = new Endpoint();
        try {
            Context context = CoreServices.getContext();
            String configes = AppConfigUtils.getValue(context, Ipv6Keys.TNET_HOST_PORT_IPV6);
            if (!TextUtils.isEmpty(configes)) {
                hasCustomHost = true;
            }
            parseHostPort(configes);

            // parsed second, so a value found here wins
            String ynConfig = SettingsUtils.getString(context, Ipv6Keys.TNET_HOST_PORT_IPV6);
            if (!TextUtils.isEmpty(ynConfig)) {
                hasCustomHost = true;
            }
            parseHostPort(ynConfig);

        } catch (Throwable e) {
            // ignore
        }
    }


    /**
     * Splits at the first colon, e.g. " h:8443 " trims to host h and port 8443; an empty host or a
     * port of 0 or less leaves the endpoint unchanged, and a non-numeric port throws, which the
     * constructor's catch swallows, skipping any later parse.
     */
    private synchronized void parseHostPort(String hostPortString) {
        if (TextUtils.isEmpty(hostPortString)) {
            return;
        }

        String tmp = hostPortString.trim();
        int index = tmp.indexOf(":");
        if (index == -1) {
            return;
        }

        String hostStr = tmp.substring(0, index);
        int portInt = Integer.parseInt(tmp.substring(index + 1, tmp.length()));

        if (!TextUtils.isEmpty(hostStr) && portInt > 0) {
            endpoint.host = hostStr;
            endpoint.port = portInt;
        }
    }

    public Endpoint getEndpoint() {
        if (hasCustomHost) {
            return endpoint;
        }

        if (SyncSettings.getInstance().isIpv6Disabled()) {
            return null;
        }

        return endpoint;
    }

}
