package com.calbetra.agileplugin.dynamic;

import android.content.Intent;

class ProxyHelperListener5 implements DynamicProxyHelper.ActivityStarter {
    final DynamicProxyHelper$5 owner;

    /**
     * Keeps the creating DynamicProxyHelper$5 as given; it is not null-checked.
     */
    ProxyHelperListener5(DynamicProxyHelper$5 owner) {
        this.owner = owner;
    }

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void cga(Intent intent);
}
