package com.calbetra.agileplugin.proxy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.PluginInfo;

/**
 * Each instance holds one plugin name, with a PluginInfo only when built from one.
 */
public class PluginProxy {
	private Handler mHandler;
	private PluginInitListener mPluginInitListener;
	private String mPluginName = null;
	private PluginInfo mPluginInfo = null;

	static {
		System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
	}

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

	public native void startAndDoInit(Runnable initRunnable);

	public native boolean isPluginReady(String pluginName);

	public native void removeRunnable();
}
