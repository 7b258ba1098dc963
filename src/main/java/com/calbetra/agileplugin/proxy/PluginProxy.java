package com.calbetra.agileplugin.proxy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * Each instance holds one plugin name, with a PluginInfo only when built from one.
 */
public class PluginProxy {
	private Handler mHandler;
	private PluginInitListener mPluginInitListener;
	private String mPluginName = null;
	private PluginInfo mPluginInfo = null;

	protected static native String getOptComponentName(String componentClassName, String componentName);

	public static native void initCallback(ActivityInfo activityinfo, Activity pluginActivityObject, Activity realActivityObject, boolean isLocal);

	private static native boolean hasComponentInfo(String pluginName, String componentClassName);

	public static native boolean isPluginActivity(Activity activity);

	public static native boolean isProxyActivity(Activity activity);

	/**
	 * mPluginInfo stays null with this constructor. The handler is bound to the main looper, so
	 * posted work runs on the UI thread whichever thread builds the proxy.
	 */
	public PluginProxy(String pluginName) {
		this.mPluginName = pluginName;
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * pluginInfo must be non-null, because its name is read at once.
	 */
	public PluginProxy(PluginInfo pluginInfo) {
		this.mPluginInfo = pluginInfo;
		this.mPluginName = pluginInfo.name;
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Installs the plugin; when its install ends, initRunnable runs on the main thread.
	 */
	public void startAndDoInit(Runnable initRunnable) {
		mPluginInitListener = new InitDoneListener(this, initRunnable);
		if (mPluginInfo != null) {
			AgilePluginManager.instance().install(mPluginInfo, mPluginInitListener, null);
		} else {
			AgilePluginManager.instance().install(mPluginName, mPluginInitListener, null);
		}
	}

	public boolean isPluginReady(String pluginName) {
		return AgilePluginManager.instance().isPluginReady(pluginName);
	}

	/**
	 * The waiting runnable no longer runs.
	 */
	public void removeRunnable() {
		mPluginInitListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	void post(PluginInitListener listener, Runnable runnable) {
		if (listener == mPluginInitListener) {
			mHandler.post(runnable);
		}
	}

	/**
	 * Listener that keeps the owning proxy and the runnable it was given. Every outcome arrives with
	 * an InstallFailInfo.
	 */
	private static class InitDoneListener implements PluginInitListener {
		final PluginProxy owner;
		final Runnable initRunnable;

		InitDoneListener(PluginProxy owner, Runnable initRunnable) {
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
}
