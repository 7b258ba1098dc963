/*
 * Receives the completion callback from the security device SDK's init and logs the result code;
 * the manager passed in is kept but not used by the callback.
 */
package com.alibaba.cloudgame.mini.security;

import com.alibaba.cloudgame.mini.utils.TraceUtils;

import net.security.device.api.SecurityInitListener;

class DeviceInitListener implements SecurityInitListener {
    final SecurityDeviceManager manager;

    DeviceInitListener(SecurityDeviceManager mgr) {
        manager = mgr;
    }

    @Override
    public void onInitFinish(int i) {
        TraceUtils.i("SecurityDeviceManager", "SecurityDevice onInitFinish "
                + i);
    }
}
