package com.calbetra.agileplugin.dynamic;

import android.content.Intent;

class ProxyHelperListener4 implements DynamicProxyHelper.ActivityStarter {
    final DynamicProxyHelper$4 owner;

    /**
     * Keeps the creating DynamicProxyHelper$4 as given; it is not null-checked.
     */
    ProxyHelperListener4(DynamicProxyHelper$4 owner) {
        this.owner = owner;
    }

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void cga(Intent intent);
}
