package com.calbetra.agileplugin.proxy;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

/**
 * Listener that keeps the owning proxy and the runnable it was given. Every outcome arrives with
 * an InstallFailInfo.
 */
class PluginProxy$1 implements PluginInitListener {
	final PluginProxy owner;
	final Runnable initRunnable;

	static {
		System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
	}

	PluginProxy$1(PluginProxy owner, Runnable initRunnable) {
		this.owner = owner;
		this.initRunnable = initRunnable;
	}

	@Override
	public native void onInitSuccess(InstallFailInfo info);

	@Override
	public native void onInitFailure(InstallFailInfo info);

	@Override
	public native void onInitSuspend(InstallFailInfo info);
}
