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

	PluginProxy$1(PluginProxy owner, Runnable initRunnable) {
		this.owner = owner;
		this.initRunnable = initRunnable;
	}

	@Override
	public void onInitSuccess(InstallFailInfo info) {
		owner.post(this, initRunnable);
	}

	@Override
	public void onInitFailure(InstallFailInfo info) {
		owner.post(this, initRunnable);
	}

	@Override
	public void onInitSuspend(InstallFailInfo info) {
		owner.post(this, initRunnable);
	}
}
