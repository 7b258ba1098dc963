/*
 * Holds the configuration key names the IPv6 classes use to look up and listen for settings.
 */
package com.alibaba.analytics.core.ipv6;

/**
 * constant keys
 */
public class Ipv6Keys {

    public static final String CLOSE_DETECT_IPV6 = "close_detect_ipv6";

    public static final String TNET_HOST_PORT_IPV6 = "utanalytics_tnet_host_port_ipv6";

    public static final String SAMPLE_IPV6 = "sample_ipv6";
}
