/*
 * Scans every interface's addresses, skips loopback and link-local ones, and folds the rest into a
 * two-bit stack code.
 */
package com.alibaba.analytics.core.ipv6;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Tells which IP stacks the device's global addresses offer: 0 none, 1 IPv4 only, 2 IPv6 only,
 * 3 both.
 */
class IpStackHelper {

    static int getStackType() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            // A failure while listing, such as a null interface list, ends the scan with whatever
            // was found so far.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    v4 |= address instanceof Inet4Address;
                    v6 |= address instanceof Inet6Address;
                }
            }
        } catch (Throwable e) {
            // no interfaces readable
        }
        // Example: one IPv4 and one global IPv6 address give 1 + 2 = 3.
        return (v4 ? 1 : 0) + (v6 ? 2 : 0);
    }
}
