/*
 * Runnable whose run body is native; it holds the enclosing init listener so that code can reach
 * its manager and plugin state.
 */
package com.alibaba.cloudgame.plugin;

class CGPluginInitListener$1 implements Runnable {

    final CGPluginInitListener outer;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    CGPluginInitListener$1(CGPluginInitListener outer) {
        this.outer = outer;
    }

    @Override
    public native void run();
}
