/*
 * Applies crash-handling setup driven by configuration: construction adds a FinalizeFakeFilter to
 * the CatcherManager unless "Configuration.enableFinalizeFake" is false. disable and enable
 * forward to DalvikCompat.Jit only when "Configuration.disableJitCompilation" holds and the API
 * level is below 21.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Build;

import com.alibaba.motu.crashreporter.filter.FinalizeFakeFilter;

class CrashSetup {
    /**
     * Android Context
     */
    Context mContext;

    /**
     * 通用配置
     */
    Config config;

    /**
     * CatcherManager
     */
    CatcherManager catcherManager;

    /**
     * 构造函数
     * @param context
     * @param config
     * @param catcherManager
     */
    CrashSetup(Context context, Config config, CatcherManager catcherManager) {
        mContext = context;
        this.config = config;
        this.catcherManager = catcherManager;
        // A missing or non-Boolean value reads as true, so the filter is added by default.
        boolean isFinalizeFakeEnable = this.config.getBoolean("Configuration.enableFinalizeFake", true);
        if (isFinalizeFakeEnable) {
            this.catcherManager.addFilter(new FinalizeFakeFilter());
        }
    }

    /**
     * disableJitCompilation 具体什么作用，不是太清楚
     */
    void disable() {
        // disableJitCompilation 具体什么作用，不是太清楚
        boolean disableJitCompilation = config.getBoolean("Configuration.disableJitCompilation", true);
        // enable repeats this exact test, so for a given configuration both methods reach
        // DalvikCompat.Jit or neither does.
        if (disableJitCompilation && Build.VERSION.SDK_INT < 21) {
            DalvikCompat.Jit.onDisable();
        }
    }

    void enable() {
        boolean disableJitCompilation = config.getBoolean("Configuration.disableJitCompilation", true);
        if (disableJitCompilation && Build.VERSION.SDK_INT < 21) {
            DalvikCompat.Jit.onEnable();
        }
    }
}
