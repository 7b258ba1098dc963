package com.calbetra.agileplugin.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import com.calbetra.agileplugin.utils.NativeStrings;

/**
 * Activity base that records the lifecycle stage and hands the other callbacks to the plugin
 * activity once there is one. Subclasses read the stage through mActivityState or
 * getActivityState.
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
     * Stays null until the plugin activity is created. mRealActivity defaults to this proxy itself.
     */
    protected Activity mPluginActivityObject = null;
    protected Activity mRealActivity = this;
    protected Bundle mSavedInstanceState = null;

    static {
        TAG = NativeStrings.Bb("CompatProxyActivity");
    }

    protected int getActivityState() {
        return mActivityState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityState = ON_CREATE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityState = ON_DESTROY;
    }

    @Override
    @TargetApi(21)
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onEnterAnimationComplete();
        }
    }

    @Override
    @TargetApi(24)
    public void onLocalVoiceInteractionStarted() {
        super.onLocalVoiceInteractionStarted();
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onLocalVoiceInteractionStarted();
        }
    }

    @Override
    @TargetApi(24)
    public void onLocalVoiceInteractionStopped() {
        super.onLocalVoiceInteractionStopped();
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onLocalVoiceInteractionStopped();
        }
    }

    @Override
    @TargetApi(24)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = ON_PAUSE;
    }

    @Override
    @TargetApi(24)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = ON_RESUME;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = ON_START;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityState = ON_STOP;
    }

    @Override
    @TargetApi(16)
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateNavigateUpTaskStack(builder);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onCreateNavigateUpTaskStack(builder);
        }
    }

    @Override
    @TargetApi(16)
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareNavigateUpTaskStack(builder);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onPrepareNavigateUpTaskStack(builder);
        }
    }

    @Override
    @TargetApi(21)
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onActivityReenter(resultCode, data);
        }
    }

    @Override
    @TargetApi(16)
    public boolean onNavigateUpFromChild(Activity child) {
        return mPluginActivityObject != null ? mPluginActivityObject.onNavigateUpFromChild(child) : super.onNavigateUpFromChild(child);
    }

    @Override
    @TargetApi(16)
    public boolean onNavigateUp() {
        return mPluginActivityObject != null ? mPluginActivityObject.onNavigateUp() : super.onNavigateUp();
    }

    @Override
    @TargetApi(23)
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mPluginActivityObject != null ? mPluginActivityObject.onWindowStartingActionMode(callback, type) : super.onWindowStartingActionMode(callback, type);
    }

    @Override
    @TargetApi(21)
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onVisibleBehindCanceled();
        }
    }

    @Override
    @TargetApi(18)
    public void onProvideAssistData(Bundle data) {
        super.onProvideAssistData(data);
        if (mPluginActivityObject != null) {
            mPluginActivityObject.onProvideAssistData(data);
        }
    }
}
