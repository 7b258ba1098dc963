package com.ut.mini;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.builder.PageEventBuilder;
import com.ut.mini.core.PageStateManager;
import com.ut.mini.log.LogDispatcher;
import com.ut.mini.module.trackerlistener.TrackerListenerManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The tracker. Each event it sends gets the global properties and the current page, is stamped
 * with the visit ids, handed to the tracker listeners and dispatched to the log store. A page
 * (an activity or fragment) is followed from pageAppear to pageDisappear, which sends its page
 * event (2001) with the stay in milliseconds as arg3.
 */
public class ParamBlocklist {
    /**
     * The log's fixed fields, lower case: no param collector may set them.
     */
    public static final Set<String> blockedKeys = new HashSet<String>();

    static {
        for (LogField field : LogField.values()) {
            blockedKeys.add(field.toString().toLowerCase());
        }
    }

    private final Map<String, String> properties = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<Object, Page> pages = Collections.synchronizedMap(new WeakHashMap<Object, Page>());

    private static class Page {
        String name;
        final long start = SystemClock.elapsedRealtime();
        final Map<String, String> properties = new HashMap<String, String>();
    }

    public void send(Map<String, String> event) {
        if (event == null) {
            return;
        }
        Map<String, String> log;
        synchronized (properties) {
            log = new HashMap<String, String>(properties);
        }
        log.putAll(event);
        String page = PageStateManager.getInstance().getCurrentPageName();
        if (!log.containsKey(LogField.PAGE.toString()) && page != null) {
            log.put(LogField.PAGE.toString(), page);
        }
        int eventId = -1;
        try {
            eventId = Integer.parseInt(log.get(LogField.EVENTID.toString()));
        } catch (Exception e) {
            // no event id
        }
        VisitIdManager.applyVisitFilter(eventId, VisitIdManager.attachVisitIds(eventId, log));
        TrackerListenerManager.getInstance().dispatchRecord("send", log.get(LogField.PAGE.toString()),
                String.valueOf(eventId), log.get(LogField.ARG1.toString()), log);
        LogDispatcher.getInstance().sendLog(log);
    }

    public void addProperties(Map<String, String> newProperties) {
        if (newProperties == null) {
            return;
        }
        properties.putAll(newProperties);
        TrackerListenerManager.getInstance().dispatchUpdate(this, newProperties);
    }

    /**
     * The page is named after its class until updatePageName names it.
     */
    public void pageAppear(Object page) {
        if (page == null) {
            return;
        }
        Page state = new Page();
        state.name = page.getClass().getSimpleName();
        pages.put(page, state);
        PageStateManager.getInstance().setCurrentPageName(state.name);
        TrackerListenerManager.getInstance().dispatchEvent(this, page);
    }

    public void pageDisappear(Object page) {
        Page state = page == null ? null : pages.remove(page);
        if (state == null) {
            return;
        }
        Map<String, String> event = new PageEventBuilder(state.name).setProperties(state.properties).build();
        event.put(LogField.ARG3.toString(), String.valueOf(SystemClock.elapsedRealtime() - state.start));
        send(event);
    }

    public void updatePageName(Activity activity, String pageName) {
        Page state = activity == null ? null : pages.get(activity);
        if (state != null && pageName != null) {
            state.name = pageName;
            PageStateManager.getInstance().setCurrentPageName(pageName);
        }
        TrackerListenerManager.getInstance().dispatchEventName(this, activity, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> pageProperties) {
        Page state = page == null ? null : pages.get(page);
        if (state != null && pageProperties != null) {
            state.properties.putAll(pageProperties);
        }
        TrackerListenerManager.getInstance().dispatchEventParams(this, page, pageProperties);
    }
}
