/*
 * Host activity that stands in for a plugin activity. It reads the plugin name, activity name and
 * real intent from the extras buildProxyIntent put on its launch intent. It reports the first two
 * through getPluginName and getActivityName to PluginProxyActivity. The other lifecycle overrides
 * only pass through to the superclass.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.Bundle;

import com.calbetra.agileplugin.dynamic.TransitConstants;
import com.calbetra.agileplugin.proxy.PluginProxyActivity;
import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * 宿主Activity代理实例
 */
public class DynamicProxyActivity extends PluginProxyActivity {
    private static final String TAG;
    private String activityName;
    private String mPluginName;
    private Intent launchIntent;

    static {
        TAG = NativeStrings.Bb("DynamicProxyActivity");
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    /**
     * Android requires these lifecycle overrides to reach the superclass implementation, or
     * SuperNotCalledException is thrown. The plugin and activity this proxy runs come from the
     * launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the getters already return the names while the superclass
        // creates the activity.
        mPluginName = getIntent().getStringExtra(TransitConstants.EXTRA_PLUGIN_NAME);
        activityName = getIntent().getStringExtra(TransitConstants.EXTRA_COMPONENT_NAME);
        launchIntent = getIntent().getParcelableExtra(TransitConstants.EXTRA_REAL_INTENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPluginName() {
        return mPluginName;
    }

    @Override
    public String getActivityName() {
        return activityName;
    }
}
