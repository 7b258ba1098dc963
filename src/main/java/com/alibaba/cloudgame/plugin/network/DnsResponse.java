package com.alibaba.cloudgame.plugin.network;

/**
 * Cached HTTPDNS answer (preference "PLUGIN_DNS"); valid on the day mValidTime names
 * (CGPluginManager.getCurrentDate()).
 */
public class DnsResponse {
    public String mValidTime;
}
