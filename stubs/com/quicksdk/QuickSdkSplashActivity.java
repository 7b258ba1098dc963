// Stand-in for QuickSDK (the aggregator host, not rebuilt): the host's splash screen. It shows the
// game's background colour for a moment, then hands over through onSplashStop().
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stop = this::onSplashStop;

    /** ARGB colour of the splash screen. */
    public abstract int getBackgroundColor();

    /** Called once the splash has been shown. */
    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        handler.postDelayed(stop, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stop);
        super.onDestroy();
    }
}
