package com.calbetra.agileplugin.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * Activity base whose lifecycle callbacks are all native. Subclasses read the stage through
 * mActivityState or getActivityState.
 */
public abstract class CompatProxyActivity extends Activity {
    private static final String TAG;
    /**
     * Stages are numbered in callback order: PRE_CREATE 0, ON_CREATE 1, ON_START 2, ON_RESUME 3,
     * ON_PAUSE 4, ON_STOP 5, ON_DESTROY 6.
     */
    protected static final int ON_CREATE = 1;
    protected static final int ON_DESTROY = 6;
    protected static final int ON_PAUSE = 4;
    protected static final int ON_RESUME = 3;
    protected static final int ON_START = 2;
    protected static final int ON_STOP = 5;
    protected static final int PRE_CREATE = 0;
    /**
     * Starts at PRE_CREATE (0).
     */
    protected int mActivityState = 0;
    protected boolean mInitSuccess = false;
    /**
     * Stays null until the native side sets it. mRealActivity defaults to this proxy itself.
     */
    protected Activity mPluginActivityObject = null;
    protected Activity mRealActivity = this;
    protected Bundle mSavedInstanceState = null;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.Bb("CompatProxyActivity");
    }

    protected native int getActivityState();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onDestroy();

    @Override
    @TargetApi(21)
    public native void onEnterAnimationComplete();

    @Override
    @TargetApi(24)
    public native void onLocalVoiceInteractionStarted();

    @Override
    @TargetApi(24)
    public native void onLocalVoiceInteractionStopped();

    @Override
    @TargetApi(24)
    public native void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    @Override
    protected native void onPause();

    @Override
    @TargetApi(24)
    public native void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);

    @Override
    protected native void onResume();

    @Override
    protected native void onStart();

    @Override
    protected native void onStop();

    @Override
    @TargetApi(16)
    public native void onCreateNavigateUpTaskStack(TaskStackBuilder builder);

    @Override
    @TargetApi(16)
    public native void onPrepareNavigateUpTaskStack(TaskStackBuilder builder);

    @Override
    @TargetApi(21)
    public native void onActivityReenter(int resultCode, Intent data);

    @Override
    @TargetApi(16)
    public native boolean onNavigateUpFromChild(Activity child);

    @Override
    @TargetApi(16)
    public native boolean onNavigateUp();

    @Override
    @TargetApi(23)
    public native ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type);

    @Override
    @TargetApi(21)
    public native void onVisibleBehindCanceled();

    @Override
    @TargetApi(18)
    public native void onProvideAssistData(Bundle data);
}
