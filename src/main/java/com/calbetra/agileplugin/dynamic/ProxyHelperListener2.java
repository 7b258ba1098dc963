package com.calbetra.agileplugin.dynamic;

import android.content.Intent;

class ProxyHelperListener2 implements DynamicProxyHelper.ActivityStarter {
    final DynamicProxyHelper$2 owner;

    /**
     * Keeps the creating DynamicProxyHelper$2 as given; it is not null-checked.
     */
    ProxyHelperListener2(DynamicProxyHelper$2 owner) {
        this.owner = owner;
    }

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void cga(Intent intent);
}
