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
     * One more install try is allowed while fewer than MAX_TRY_INIT_PLUGIN_COUNT have run.
     */
    public boolean needTryAgain() {
        return mCurrentInstallCount < MAX_TRY_INIT_PLUGIN_COUNT;
    }

    public boolean isPluginReady() {
        return mIsPluginReady;
    }

    /**
     * Set by the plugin's init listener; the manager reads it through isPluginReady().
     */
    public boolean mIsPluginReady = false;
}
