package com.ut.mini;

import android.app.Application;

import com.alibaba.analytics.core.CoreServices;
import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.builder.PageEventBuilder;
import com.ut.mini.log.auth.RequestAuthentication;
import com.ut.mini.module.appstatus.AppStatusRegistry;
import com.ut.mini.module.trackerlistener.TrackerListenerManager;
import com.ut.mini.track.TrackBootstrap;

import java.util.Map;

/**
 * The tracking hub: set up once for the app, then hands out its tracker.
 */
public class TrackerHub {
    private static final TrackerHub instance = new TrackerHub();

    private final ParamBlocklist tracker = new ParamBlocklist();
    private volatile boolean initialized = false;
    private RequestAuthentication authentication;

    public static TrackerHub getInstance() {
        return instance;
    }

    /**
     * Runs once: keeps the app context for the analytics core, registers the SDK log record,
     * takes the app version and the request authentication from config, follows the app's
     * activities, opens the tracker listeners to remote config and reports the boot time.
     */
    public synchronized void setAppApplicationInstance(Application application, cga_2 config) {
        if (initialized || application == null || config == null) {
            return;
        }
        CoreServices.instance.setContext(application);
        TrackBootstrap.init();
        AppInfoHolder.getInstance().setAppVersion(config.getAppVersion());
        authentication = config.getRequestAuthentication();
        if (authentication != null) {
            AppInfoHolder.getInstance().setAppKey(authentication.getAppKey());
        }
        AppStatusRegistry.registerLifecycle(application);
        TrackerListenerManager.getInstance();
        initialized = true;
        BootTimeReporter.reportBootTimeOnce(application);
    }

    /**
     * Null until setAppApplicationInstance has run.
     */
    public ParamBlocklist getTracker() {
        return initialized ? tracker : null;
    }

    public RequestAuthentication getRequestAuthentication() {
        return authentication;
    }

    /**
     * Sends a page event for pageName, with key as its arg1 when given.
     */
    public void trackPage(String pageName, String key) {
        Map<String, String> event = new PageEventBuilder(pageName).build();
        if (key != null) {
            event.put(LogField.ARG1.toString(), key);
        }
        if (initialized) {
            tracker.send(event);
        }
    }

    public void setUserNick(String userNick) {
        AppInfoHolder.getInstance().setUserId(userNick);
    }

    public void applyProperties(Map<String, String> properties) {
        tracker.addProperties(properties);
    }
}
