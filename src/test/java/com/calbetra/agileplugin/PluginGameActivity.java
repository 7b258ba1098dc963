/*
 * A plugin activity that appends a string for each lifecycle or key callback it gets to the static
 * calls list, which tests read and clear themselves. Before any callback it replaces its base
 * context with one whose configuration has font scale 1.5. onCreate then installs a FrameLayout
 * under a fixed id, so a test can find the plugin's view through whatever hosts it.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's main activity in the test plugin apk: it records the callbacks it gets.
 */
public class PluginGameActivity extends Activity {
    static final int CONTENT_ID = 0x7f0a0001;
    static final List<String> calls = new ArrayList<>();
    static final float FONT_SCALE = 1.5f;

    /**
     * Sets its own font scale, as games set their locale, through a configuration context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the incoming configuration, so only the font scale changes and the base context's
        // own configuration object is left as it was.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = FONT_SCALE;
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calls.add("onCreate " + getIntent().getAction());
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        calls.add("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        calls.add("onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        calls.add("onKeyDown " + keyCode);
        // Returning true marks every key as handled, and super is not called.
        return true;
    }
}
