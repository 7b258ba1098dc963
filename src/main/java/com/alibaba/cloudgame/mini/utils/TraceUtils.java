/*
 * Writes "mini- " prefixed messages to logcat and mirrors them as monitor events. The richer
 * overloads build a "title,phase,entity" message, and in test mode they also show "phase,entity"
 * through EventExposureManager. Events are reported only after AcgMiniGameCore is initialized,
 * while logcat output happens regardless.
 */
package com.alibaba.cloudgame.mini.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.widget.EventExposureManager;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;

import java.util.HashMap;
import java.util.Map;

public class TraceUtils {

    private static final String PHASE_MINI_GAME = "miniGame";
    private static final String ENTITY_LOGCAT = "logcat";


    public static void e(String tag, String message) {
        String log = "mini- " + message;
        Log.e(tag, log);
        uploadLog(tag, log);
    }

    public static void i(String tag, String message) {
        String log = "mini- " + message;
        Log.i(tag, log);
        uploadLog(tag, log);
    }

    /**
     * The tag travels as the "action" value and the prefixed text as "logMessage", under phase
     * miniGame and entity logcat. Messages logged before initialization are not reported later.
     */
    private static void uploadLog(String action, String logMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("logMessage", logMessage);
        if (AcgMiniGameCore.getInstance().isInitialized()) {
            CGGameEventUtil.reportMonitorChainGamingEvent(PHASE_MINI_GAME, ENTITY_LOGCAT, null, null, null, null, map);
        }
    }

    public static void e(String tag, String title, String phase, String entity, boolean expose) {
        // With an empty or null title the message is "phase,entity": phase "launch" and entity
        // "start" give "launch,start", and title "T" gives "T,launch,start".
        e(tag, TextUtils.isEmpty(title) ? phase + "," + entity : title + "," + phase + "," + entity);
        if (expose && ContextUtils.isTestMode()) {
            EventExposureManager.getInstance().expose(phase + "," + entity);
        }
    }

    public static void i(String tag, String title, String phase, String entity, boolean expose) {
        i(tag, TextUtils.isEmpty(title) ? phase + "," + entity : title + "," + phase + "," + entity);
        if (expose && ContextUtils.isTestMode()) {
            EventExposureManager.getInstance().expose(phase + "," + entity);
        }
    }

    /**
     * Defaults expose to true, so test-mode builds also show the event; the i overload below does
     * the same.
     */
    public static void e(String tag, String title, String phase, String entity) {
        e(tag, title, phase, entity, true);
    }

    public static void i(String tag, String title, String phase, String entity) {
        i(tag, title, phase, entity, true);
    }
}
