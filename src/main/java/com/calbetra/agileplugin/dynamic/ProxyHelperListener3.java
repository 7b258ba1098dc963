package com.calbetra.agileplugin.dynamic;

import android.content.Intent;

class ProxyHelperListener3 implements DynamicProxyHelper.ActivityStarter {
    final DynamicProxyHelper$3 owner;

    /**
     * Keeps the creating DynamicProxyHelper$3 as given; it is not null-checked.
     */
    ProxyHelperListener3(DynamicProxyHelper$3 owner) {
        this.owner = owner;
    }

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void cga(Intent intent);
}
