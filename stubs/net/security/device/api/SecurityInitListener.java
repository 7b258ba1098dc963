/*
 * Stand-in for the device-risk SDK's init listener (net.security.device.api). The vendor SDK is
 * not served by any registry; only the member the app calls is kept.
 */
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
