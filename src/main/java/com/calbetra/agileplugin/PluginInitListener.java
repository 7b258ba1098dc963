/*
 * Receives an install's outcome; AgilePluginManager.tellListener calls exactly one of these per
 * result.
 */
package com.calbetra.agileplugin;

import com.calbetra.agileplugin.entity.InstallFailInfo;

public interface PluginInitListener {
    void onInitSuccess(InstallFailInfo failInfo);
    void onInitSuspend(InstallFailInfo failInfo);
    void onInitFailure(InstallFailInfo failInfo);
}
