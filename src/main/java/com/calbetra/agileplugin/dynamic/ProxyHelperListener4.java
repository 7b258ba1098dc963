package com.calbetra.agileplugin.dynamic;

import android.content.Intent;

class ProxyHelperListener4 implements DynamicProxyHelper.ActivityStarter {
    final Runnable owner;

    /**
     * Keeps the creating DynamicProxyHelper runnable as given; it is not null-checked.
     */
    ProxyHelperListener4(Runnable owner) {
        this.owner = owner;
    }

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    @Override
    public native void start(Intent intent);
}
