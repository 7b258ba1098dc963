package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.listener.UpdateListener;

import java.io.Serializable;

public class CGPluginDataObj implements Serializable {
    public String mPluginName;

    public PluginInitListener mPluginInitListener;
    public UpdateListener mPluginUpdateListener;
    public static final int MAX_TRY_INIT_PLUGIN_COUNT = 2;

    public int mCurrentInstallCount = 1;
    public boolean mExcludePlugin = false;
    public boolean mNotDependentPlugin = false;

    /**
     * The static block below loads the native library when the class is initialised, before these
     * native methods are bound.
     */
    public native boolean needTryAgain();

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public native boolean isPluginReady();

    /**
     * Separate field; the manager reads the native isPluginReady() instead.
     */
    public boolean mIsPluginReady = false;
}
