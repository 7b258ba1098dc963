package com.calbetra.agileplugin.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.ui.ErrorHandlerRegistry;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver proxy that first makes sure its plugin is started, then initialises itself.
 */
public abstract class PluginProxyReceiver extends BroadcastReceiver {
    private BroadcastReceiver mRealReceiverObject;
    private String TAG = "APlugin";
    /**
     * Created empty for each instance, and not synchronised.
     */
    private List<ReceiveTask> mReceiveTasks = new ArrayList<>();
    private boolean mInitSuccess = false;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public PluginProxyReceiver() {
        // Runs with TAG still "APlugin". getReceiverName is called before subclass fields are set,
        // so it must not depend on them.
        PluginLog.e(TAG, LogMessageBuilder.create("init receiver: ").append(getReceiverName()).toString());
        // Runs even when init is skipped, unlike in PluginProxyProvider.
        initBeforeConstructor();
        if (ErrorHandlerRegistry.shouldSkipProxyInit()) {
            return;
        }
        TAG = NativeStrings.Bb(getPluginName());
        if (isPluginReady()) {
            init();
        } else {
            // Returning here leaves the receiver uninitialised, with mInitSuccess false.
            if (isForbidInitByInvisibleComponent()) {
                PluginLog.e(TAG,
                        LogMessageBuilder.create("plugin is forbid init by invisible component: ").append(getReceiverName()).toString());
                return;
            }
            // Start the plugin first and initialize this receiver once it is ready
            new PluginProxy(getPluginName()).startAndDoInit(new Runnable() {
                @Override
                public native void run();
            });
        }
    }

    /**
     * Pairs one context with one intent.
     */
    private static class ReceiveTask {
        Context mContext;
        Intent mIntent;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }

        public static native ReceiveTask create(Context context, Intent intent);

        native void execute(BroadcastReceiver realReceiverObject, Context context, ClassLoader cl);
    }

    public abstract String getPluginName();

    public abstract String getReceiverName();

    @Override
    public native void onReceive(Context context, Intent intent);

    protected native void initBeforeConstructor();

    public native boolean isPluginReady();

    public native void init();

    private native boolean isForbidInitByInvisibleComponent();
}
