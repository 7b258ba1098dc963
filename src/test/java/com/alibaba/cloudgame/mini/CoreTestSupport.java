package com.alibaba.cloudgame.mini;

import android.app.ActivityManager;
import android.app.Application;
import android.webkit.WebView;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.game.CloudGameManager;
import com.alibaba.cloudgame.mini.game.event.RemoteDataDebugger;
import com.alibaba.cloudgame.mini.monitor.AppLifecycleMonitor;
import com.alibaba.cloudgame.mini.monitor.MonitorManager;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;
import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * Test helper. Robolectric builds a new Application for every test while the core's and the
 * engine's singletons outlive it, so the run-once start of an earlier test would hold a stale one.
 * This puts them back to a new process's state and runs the start (MainApplication.onCreate)
 * again on the test's own Application.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        if (ContextUtils.getApplication() == app) {
            return app;
        }
        try {
            Field services = ServiceLocator.class.getDeclaredField("mServices");
            services.setAccessible(true);
            ((Map<?, ?>) services.get(null)).clear();
            renew("com.alibaba.cloudgame.plugin.CGPluginManager$InstanceHolder", "sInstance");
            renew("com.alibaba.cloudgame.CloudGameEngine$InstanceHolder", "instance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CloudGameManager manager = CloudGameManager.getInstance();
        for (String flag : new String[]{"paasInitSuccess", "pingDetected", "pendingPrepare", "prepared", "gameScreenReady"}) {
            setField(manager, flag, false);
        }
        setField(manager, "retryCount", 0);
        setField(manager, "inputIdle", true);
        setField(manager, "floatBarView", null);
        setField(RemoteDataDebugger.getInstance(), "registered", false);
        StateManager.getInstance().setGameStage(GameStage.LOADING);
        StateManager.getInstance().setNetStatus(NetStatus.NORMAL);
        StateManager.getInstance().setServerStatus(ServerStatus.NORMAL);
        setField(AcgMiniGameCore.getInstance(), "mInitialized", false);
        setField(MonitorManager.getInstance(), "mInitialized", false);
        setField(AppLifecycleMonitor.getInstance(), "foregroundState", 0);
        app.onCreate();
        return app;
    }

    private static void renew(String holder, String field) throws ReflectiveOperationException {
        Field instance = Class.forName(holder).getDeclaredField(field);
        instance.setAccessible(true);
        Constructor<?> constructor = instance.getType().getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /**
     * Plays the WebView's part, which Robolectric leaves out: the page the engine handed the game
     * core finishes loading, and the main looper runs what that started (ping, then PaaS init).
     */
    public static void finishPageLoad() {
        ShadowLooper.idleMainLooper();
        Object core = ServiceLocator.get(CGGameCoreProtocol.class);
        try {
            Field field = core.getClass().getDeclaredField("webView");
            field.setAccessible(true);
            WebView webView = (WebView) field.get(core);
            ShadowWebView shadow = Shadow.extract(webView);
            shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Moves the app's process to the given importance, as the OS reports it to ActivityManager. */
    public static void setProcessImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        ShadowActivityManager shadow = Shadow.extract(app.getSystemService(ActivityManager.class));
        shadow.setProcesses(Collections.singletonList(info));
    }

    public static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
