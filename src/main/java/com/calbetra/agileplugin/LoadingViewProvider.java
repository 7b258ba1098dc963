/*
 * Supplies a view per plugin name; AgilePluginManager stores one and hands it back.
 */
package com.calbetra.agileplugin;

import android.view.View;

public interface LoadingViewProvider {
    View createView(String pluginName);
}
