/*
 * Provides static entry points that forward page, control, custom and timed events to the tracker
 * held by the TrackerHub singleton, with TrackerConfig, ParamMerger and PageStateManager consulted
 * for configuration and page names. Most methods convert Properties to a map with
 * PropertiesConverter and either send a field map built here or an event produced by a builder
 * through TrackerHub.getInstance().getTracker(). Control events from EventSender and
 * ControlTracker all go through EventSender.sendEvent, which settles a "Page_"-prefixed page name,
 * builds ARG1 from the page and widget name, and sends ids 2101, 2102 or 2103. ExtendedPageTracker
 * sends generic events with ARG1 to ARG3 plus comma-joined extra args, and keeps the only mutable
 * shared state here: a lock-guarded map of timed events where each begin call must precede an end
 * call for the same id. Many deprecated methods have empty bodies and have no effect.
 */
package com.taobao.statistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.analytics.utils.AnalyticsLogger;
import com.alibaba.analytics.utils.PropertiesConverter;
import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.ParamBlocklist;
import com.ut.mini.TrackerHub;
import com.ut.mini.TrackerConfig;
import com.ut.mini.ParamMerger;
import com.ut.mini.builder.EventBuilder;
import com.ut.mini.builder.PageEventBuilder;
import com.ut.mini.core.CustomEventBuilder;
import com.ut.mini.core.PageStateManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StatisticFacade {

    /**
     * Sends a page event<br>
     */
    public static void trackPageView(String pageName) {
        // Passes null where setPageProperty passes its key, so only the page name reaches
        // trackPage.
        TrackerHub.getInstance().trackPage(pageName, null);
    }

    public static void setUserNick(String userNick) {
        TrackerHub.getInstance().setUserNick(userNick);
    }

    public static void setAppVersion(String version) {
        TrackerConfig.getInstance().setAppVersion(version);
    }

    public static void trackValues(String version, double cpuToal, double jvmTotal) {
        // Builds event id 1005 with both doubles turned into strings by concatenation, so 12.5
        // becomes "12.5"; the last two builder arguments are null.
        EventBuilder eventBuilder = new CustomEventBuilder(version, 1005, ("" + cpuToal), ("" + jvmTotal), null,
                                                             null);
        TrackerHub.getInstance().getTracker().send(eventBuilder.build());
    }

    public static void sendProperties(Properties properties) {
        TrackerHub.getInstance().applyProperties(PropertiesConverter.toMap(properties));
    }

    /**
     * Package-private, with StatisticCompat.recordProperties as its public entry; the converted
     * map goes to the tracker's addProperties, whereas sendProperties hands it to the hub's
     * applyProperties.
     */
    static void recordProperties(Properties properties) {
        TrackerHub.getInstance().getTracker().addProperties(PropertiesConverter.toMap(properties));
    }

    public static void setPageProperty(String pageName, String key) {
        TrackerHub.getInstance().trackPage(pageName, key);
    }

    @Deprecated
    public static void bindWebView(String data, WebView webView) {
        // Binds to the WebView object itself; with a null webView the JSON is still parsed but
        // nothing is bound.
        bindJson(null, data, webView);
    }

    // collects the non-empty string values of the JSON object and binds them to the given view or context
    private static void bindJson(String webViewKey, String idJson, Object context) {
        Map<String, String> properties = new HashMap<String, String>();
        try {
            // If this constructor throws, the map stays empty; if getString throws partway through
            // the keys, entries collected so far are kept, and in both cases the binding step
            // below still runs.
            JSONObject json = new JSONObject(idJson);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Empty keys and empty values are both skipped, so {"a":"","b":"x"} yields only
                // b=x.
                String value = json.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                properties.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null context skips binding; with a context, even an empty map is bound.
        if (context != null) {
            TrackerConfig.getInstance().bindProperties(properties, context);
        }
    }

    @Deprecated
    public static void bindContext(String idJson, Context context) {
        // Same JSON-to-properties path as bindWebView, bound to the Context instead.
        bindJson(null, idJson, context);
    }

    /**
     * Empty body: this and the other deprecated methods below with empty bodies accept their
     * arguments and have no effect.
     */
    @Deprecated
    public static void initContext(Context activity) {
    }

    @Deprecated
    public static void startSession() {
    }

    @Deprecated
    public static void endSession() {
    }

    @Deprecated
    public static void setChannel(Context context, String channel) {
    }

    /**
     * Synchronized on the class, yet the body is empty, so a call only waits for the class lock.
     */
    @Deprecated
    public static synchronized void setGlobalProperty(String propertyName, String value) {

    }

    @Deprecated
    public static void addGlobalProperty(String propertyName, String value) {

    }

    @Deprecated
    public static void init() {

    }

    @Deprecated
    public static void flush() {

    }

    @Deprecated
    public static void beginPage(String pageName) {

    }

    @Deprecated
    public static void endPage(String pageName) {

    }

    @Deprecated
    public static void setUserId(String userId) {

    }

    @Deprecated
    public static void setAutoTracking(boolean enable) {

    }

    @Deprecated
    public static String getTrackerId(String pageName) {
        // Takes and releases the class lock with nothing inside, then returns null in every case.
        synchronized (StatisticFacade.class) {
        }
        return null;
    }

    /**
     * Every method in this nested class is deprecated and empty, so none of them records anything.
     */
    public static class CustomEventTracker {

        @Deprecated
        public static void onPageStart(String pageName) {

        }

        @Deprecated
        public static void onPageStop(String pageName) {

        }

        @Deprecated
        public static void onCustomStart(String eventName) {

        }

        @Deprecated
        public static void onCustomStop(String eventName) {

        }

        @Deprecated
        public static void trackEventWithTiming(String eventName, String argument1, long duration, long sampling,
                                                String argument2, String argument3, boolean isImmediately) {

        }

        @Deprecated
        public static void trackEventWithTiming(String pageName, String argument1, long reserve1, long reserve2,
                                                boolean isImmediately) {

        }

        @Deprecated
        public static void trackEventWithArgs(String pageName, Map<String, String> maps) {

        }

        @Deprecated
        public static void setReferrer(String place, String referrer) {

        }

        @Deprecated
        public static void setSource(String place, String source) {

        }

    }

    public static class EventSender {
        /*
         * Sends event of button click
         */
        public static void trackButtonClick(String button) {
            // Uses CT.Button on the current default page; same path as trackClick with event 2101.
            trackClick(CT.Button, button);
        }

        /**
         * Reads the page name held by ParamMerger and adds "Page_" unless already present, e.g.
         * "Cart" becomes "Page_Cart"; a null name stays null, which makes sendEvent drop the
         * event.
         */
        private static String getDefaultPageName() {
            String pageName = ParamMerger.getInstance().getPageName();
            String fullPageName = null;
            if (pageName != null && !pageName.startsWith("Page_")) {
                fullPageName = "Page_" + pageName;
            } else {
                fullPageName = pageName;
            }
            return fullPageName;
        }

        /**
         * Same prefix rule for a caller-supplied name: "Home" gives "Page_Home", "Page_Home" stays
         * unchanged, null stays null.
         */
        private static String normalizePageName(String pageName) {
            if (pageName != null && !pageName.startsWith("Page_")) {
                return "Page_" + pageName;
            }
            return pageName;
        }

        /**
         * Returns null when the page or widget name is null, which makes sendEvent drop the event;
         * otherwise joins them as page + "_" + the ct string + "-" + widget, e.g. page "Home" and
         * widget "Buy" give "Page_Home_" + ct + "-Buy". A null ct throws NullPointerException at
         * toString.
         */
        private static String buildArg1(String pageName, CT ct, String wigdetName) {

            if (pageName == null) {
                return null;
            }

            if (wigdetName == null) {
                return null;
            }

            if (!pageName.startsWith("Page_")) {
                pageName = "Page_" + pageName;
            }

            String widgetArg = pageName + "_" + ct.toString() + "-" + wigdetName;

            return widgetArg;

        }

        /**
         * Shared path for events 2101, 2102 and 2103 from EventSender and ControlTracker; a null
         * pageName falls back to the default page, and indx is written only for 2102, so the index
         * passed with 2101 or 2103 is not sent.
         */
        private static void sendEvent(String pageName, int eventId, CT ct, String widgetNamne, int indx, String... args) {
            String actualPageName = null;
            if (pageName == null) {
                actualPageName = getDefaultPageName();
            } else {
                actualPageName = normalizePageName(pageName);
            }

            // Covers a null default page name; the event is dropped with no log.
            if (TextUtils.isEmpty(actualPageName)) {
                return;
            }

            String widgetArgs = buildArg1(actualPageName, ct, widgetNamne);

            // Page was checked above, so this only drops events whose widget name is null.
            if (TextUtils.isEmpty(widgetArgs)) {
                return;
            }

            // With no varargs, args is an empty array and joinArgs returns null, so ARGS is left
            // out; ("a", "", "b") gives "a,b".
            String astr = ExtendedPageTracker.joinArgs(args);

            Map<String, String> map = new HashMap<String, String>();
            map.put(LogField.PAGE.toString(), actualPageName);
            map.put(LogField.EVENTID.toString(), "" + eventId);
            map.put(LogField.ARG1.toString(), widgetArgs);
            // The same "_bmbu"="yes" entry is also set by ExtendedPageTracker.sendEvent and
            // endTimedEvent.
            map.put("_bmbu", "yes");

            // 当事件类型为 2102 时，arg3传递index
            if (eventId == 2102) {
                map.put(LogField.ARG3.toString(), "" + (indx));
            }
            if (astr != null) {
                map.put(LogField.ARGS.toString(), astr);
            }

            TrackerHub.getInstance().getTracker().send(map);
        }

        /**
         * Default page from ParamMerger; the 0 index is not written because the id is 2101.
         */
        public static void trackClick(CT ct, String widgetName) {
            sendEvent(null, 2101, ct, widgetName, 0);
        }

        /**
         * Only this id makes sendEvent write i into ARG3.
         */
        public static void trackIndexedEvent(CT ct, String widgetName, int i) {
            sendEvent(null, 2102, ct, widgetName, i);
        }

        /**
         * Event 2103 on the default page; no index is written.
         */
        public static void trackExpose(CT ct, String widgetName) {
            sendEvent(null, 2103, ct, widgetName, 0);
        }

        /**
         * This and the following deprecated EventSender methods have empty bodies and send
         * nothing.
         */
        @Deprecated
        public static void trackLegacyButton(String s) {

        }

        @Deprecated
        public static void trackLegacyLink(String s) {

        }

        @Deprecated
        public static void trackLegacyTab(String s) {

        }

        @Deprecated
        public static void trackLegacyIcon(String s) {

        }

        @Deprecated
        public static void trackWithProperties(String prefix, Properties properties) {

        }

        @Deprecated
        public static void goBack() {

        }

        @Deprecated
        public static void trackLegacyPage(String pageName, String toPage) {

        }

        @Deprecated
        public static void trackLegacyUpdate(String updateUrl, String fromVersion) {

        }

        @Deprecated
        public static void trackLegacyEnd(String queryString, String path) {

        }
    }

    /**
     * Forwards Activity and Fragment lifecycle points to the hub's tracker; both the platform
     * Fragment and the androidx Fragment have overloads for start, end and property updates.
     */
    public static class PageTracker {

        /**
         * Inidicates a page has been opened<br>
         * 
         * @param activity
         * @param pageName
         */
        public static void pageStart(Activity activity, String pageName) {
            // Appearance is recorded before the name is set; pageEnd reverses this, setting the
            // name while the page is still present and then recording its disappearance.
            TrackerHub.getInstance().getTracker().pageAppear(activity);
            TrackerHub.getInstance().getTracker().updatePageName(activity, pageName);
        }

        /**
         * Inidciates a page has been eixted<br>
         * 
         * @param activity
         * @param pageName
         */
        public static void pageEnd(Activity activity, String pageName) {
            TrackerHub.getInstance().getTracker().updatePageName(activity, pageName);
            TrackerHub.getInstance().getTracker().pageDisappear(activity);
        }

        /**
         * update activity name<br>
         * 
         * @param activity
         * @param pageName
         */
        public static void updatePageName(Activity activity, String pageName) {
            TrackerHub.getInstance().getTracker().updatePageName(activity, pageName);
        }

        @TargetApi(11)
        public static void fragmentStart(Fragment fragment) {
            TrackerHub.getInstance().getTracker().pageAppear(fragment);
        }

        public static void fragmentStart(androidx.fragment.app.Fragment fragment) {
            TrackerHub.getInstance().getTracker().pageAppear(fragment);
        }

        @TargetApi(11)
        public static void fragmentEnd(Fragment fragment) {
            TrackerHub.getInstance().getTracker().pageDisappear(fragment);
        }

        @Deprecated
        public static void updateActivityProperties(Activity activity, Properties properties) {
            // Skips the update when the hub has no tracker yet.
            if (TrackerHub.getInstance().getTracker() != null) {
                TrackerHub.getInstance().getTracker().updatePageProperties(activity, PropertiesConverter.toMap(properties));
            }
        }

        public static void fragmentEnd(androidx.fragment.app.Fragment fragment) {
            TrackerHub.getInstance().getTracker().pageDisappear(fragment);
        }

        @Deprecated
        public static void pageStartWithProperties(Activity activity, String pageName, Properties properties) {
            // Unlike pageStart, no pageAppear call is made; only properties and then the name are
            // applied.
            TrackerHub.getInstance().getTracker().updatePageProperties(activity, PropertiesConverter.toMap(properties));
            TrackerHub.getInstance().getTracker().updatePageName(activity, pageName);
        }

        @Deprecated
        public static void updateFragmentProperties(androidx.fragment.app.Fragment fragment, Properties properties) {
            TrackerHub.getInstance().getTracker().updatePageProperties(fragment, PropertiesConverter.toMap(properties));
        }

        @TargetApi(11)
        public static void updateFragmentProperties(Fragment fragment, Properties properties) {
            TrackerHub.getInstance().getTracker().updatePageProperties(fragment, PropertiesConverter.toMap(properties));
        }

        /*
         * @return {@link Runtime }
         */
        @Deprecated
        public static Runtime getRuntimeInfo() {
            // Always returns null.
            return null;
        }

        /**
         * This and the following deprecated PageTracker methods are empty and have no effect.
         */
        @Deprecated
        public static void setPageLabel(String pageName, String label) {

        }

        @Deprecated
        public static void bindViewEvent(View webview, String pageName, String... args) {

        }

        @Deprecated
        public static void bindViewEvent(View webview, String... args) {

        }

    }

    /**
     * Sends generic events with up to three ARG fields plus joined extra args, and pairs begin and
     * end calls for timed events by event id.
     */
    public static class ExtendedPageTracker {

        /**
         * Pending timed events keyed by event id, read and written only inside timedEventsLock,
         * and cleared entirely once it holds more than 2000 entries.
         */
        private static HashMap<String, TimedEvent> timedEvents = new HashMap<String, TimedEvent>();
        /**
         * Guards timedEvents; begin and end both synchronize on this object before touching the
         * map.
         */
        private static Object timedEventsLock = new Object();

        /**
         * Page name used by every sendDefaultEvent overload and by sendDefaultEventId.
         */
        private static final String PAGE_EXTEND_NAME = "Page_Extend";

        public static void sendDefaultEvent(int eventId, Object argument1) {
            sendEvent(PAGE_EXTEND_NAME, eventId, argument1, null, null, null);
        }

        public static void sendDefaultEventId(int eventId) {
            sendEvent(PAGE_EXTEND_NAME, eventId, null, null, null, null);
        }

        public static void sendDefaultEvent(int eventId, Object argument1, Object argument2) {
            sendEvent(PAGE_EXTEND_NAME, eventId, argument1, argument2, null, null);
        }

        public static void sendDefaultEvent(int eventId, Object argument1, Object argument2, Object argument3) {
            sendEvent(PAGE_EXTEND_NAME, eventId, argument1, argument2, argument3, null);
        }

        public static void sendDefaultEvent(int eventId, Object argument1, Object argument2, Object argument3,
                                            String... args) {
            sendEvent(PAGE_EXTEND_NAME, eventId, argument1, argument2, argument3, args);
        }

        /**
         * Does nothing for a null or empty page name; if the hub has no tracker, only a warning is
         * logged and the event is lost.
         */
        public static void sendPageEvent(String pageName, Properties properties) {
            if (!TextUtils.isEmpty(pageName)) {
                PageEventBuilder builder = new PageEventBuilder(pageName);
                builder.setProperties(PropertiesConverter.toMap(properties));

                ParamBlocklist paramBlocklist = TrackerHub.getInstance().getTracker();
                if (paramBlocklist != null) {
                    paramBlocklist.send(builder.build());
                } else {
                    AnalyticsLogger.warn("TBS", "please call UTAnalytics.getInstance().setAppApplicationInstance()"
                                                            + " before this method");
                }
            }
        }

        /**
         * Calling this again for the same id replaces the earlier start, so the measured duration
         * restarts.
         */
        public static void beginTimedEvent(String eventId, Properties otherProperties) {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            synchronized (timedEventsLock) {
                // The check runs before insertion: with 2001 pending events the next begin clears
                // all of them, so their later end calls send nothing.
                if (timedEvents.size() > 2000) {
                    timedEvents.clear();
                }

                if (timedEvents.containsKey(eventId)) {
                    timedEvents.remove(eventId);
                }

                TimedEvent event = new TimedEvent();
                // Wall-clock milliseconds; endTimedEvent subtracts this from the current time, so
                // a clock change between begin and end shifts the duration.
                event.setTimestamp(System.currentTimeMillis());
                // Stores the Properties reference as given and converts it only at end time, so
                // changes the caller makes in between appear in the event.
                event.setProperties(otherProperties);
                event.markBegin();

                timedEvents.put(eventId, event);
            }
        }

        /**
         * Sends event 19999 for a begun id and removes the entry first, so a second end call, or
         * an end with no begin, sends nothing.
         */
        public static void endTimedEvent(String eventId, Properties otherProperty) {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            synchronized (timedEventsLock) {
                if (timedEvents.containsKey(eventId)) {
                    TimedEvent event = timedEvents.get(eventId);
                    timedEvents.remove(eventId);
                    if (event != null && event.isBegin()) {
                        Map<String, String> properties = new HashMap<String, String>();
                        Properties oldProperties = event.getProperties();
                        if (oldProperties != null) {
                            properties.putAll(PropertiesConverter.toMap(oldProperties));
                        }
                        if (otherProperty != null) {
                            // End-time properties are added after the begin-time ones, so on a key
                            // clash the end value wins.
                            properties.putAll(PropertiesConverter.toMap(otherProperty));
                        }

                        Map<String, String> map = new HashMap<String, String>();
                        map.put(LogField.EVENTID.toString(), "19999");
                        map.put(LogField.ARG1.toString(), eventId);
                        // Duration in ms goes in ARG3, e.g. begin at 1000 and end at 1450 gives
                        // "450"; the event id string goes in ARG1, and no PAGE field is set.
                        map.put(LogField.ARG3.toString(), "" + (System.currentTimeMillis() - event.getTimestamp()));
                        // Merged properties go in after the fixed fields, so a property whose key
                        // equals a field name overwrites it; "_bmbu" is put last and always ends
                        // as "yes".
                        map.putAll(properties);
                        map.put("_bmbu", "yes");

                        // Sent while still holding timedEventsLock, so concurrent begin and end
                        // calls wait for send to return.
                        TrackerHub.getInstance().getTracker().send(map);
                    }
                }
            }
        }

        public static void sendEventId(String pageName, int eventId) {
            sendEvent(pageName, eventId, null, null, null, null);
        }

        /**
         * Joins non-empty args with commas, skipping null and empty entries, so ("a", null, "b")
         * gives "a,b"; an empty array returns null, but a null array or one with only empty
         * entries returns an empty string, which callers still write into ARGS.
         */
        private static String joinArgs(String... args) {
            if (args != null) {
                if (args.length == 0) {
                    return null;
                }
            }
            StringBuffer astr = new StringBuffer();
            if (args != null && args.length > 0) {
                boolean added = false;
                for (int i = 0; i < args.length; i++) {
                    if (!TextUtils.isEmpty(args[i])) {
                        if (added) {
                            astr.append(",");
                        }
                        astr.append(args[i]);
                        added = true;
                    }
                }
            }
            return astr.toString();
        }

        public static void sendEvent(String pageName, int eventId, Object argument1, Object argument2) {
            sendEvent(pageName, eventId, argument1, argument2, null, null);
        }

        public static void sendEvent(String pageName, int eventId, Object argument1, Object argument2, Object argument3) {
            sendEvent(pageName, eventId, argument1, argument2, argument3, null);
        }

        public static void sendEvent(String pageName, int eventId, Object argument1, Object argument2, Object argument3,
                                     String... args) {
            // Overloads that pass null for args get an empty string back here, so ARGS is written
            // empty for them.
            String astr = joinArgs(args);

            Map<String, String> map = new HashMap<String, String>();
            // pageName is stored as given, with no "Page_" prefix and no null check, unlike
            // EventSender.sendEvent.
            map.put(LogField.PAGE.toString(), pageName);
            map.put(LogField.EVENTID.toString(), "" + eventId);
            // Each argument may be any Object and is turned into a string by
            // StringUtils.convertObjectToString.
            map.put(LogField.ARG1.toString(), StringUtils.convertObjectToString(argument1));
            map.put(LogField.ARG2.toString(), StringUtils.convertObjectToString(argument2));
            map.put(LogField.ARG3.toString(), StringUtils.convertObjectToString(argument3));
            if (astr != null) {
                map.put(LogField.ARGS.toString(), astr);
            }
            map.put("_bmbu", "yes");

            TrackerHub.getInstance().getTracker().send(map);

        }

        public static void sendEvent(String pageName, int eventId, Object argument1) {
            sendEvent(pageName, eventId, argument1, null, null, null);
        }
    }

    /**
     * Routes every call into EventSender.sendEvent with id 2101 for clicks, 2102 for indexed
     * events and 2103 for exposures; the "2" variants behave exactly like their counterparts, and
     * overloads without a page name use the default page.
     */
    public static class ControlTracker {
        public static void trackIndexedEvent(String pageName, CT ct, String controlName, int index) {
            EventSender.sendEvent(pageName, 2102, ct, controlName, index);
        }

        /**
         * The index is passed, but sendEvent writes ARG3 only for 2102, so this 2103 event carries
         * no index.
         */
        public static void trackExposeWithIndex(String pageName, CT ct, String controlName, int index) {
            EventSender.sendEvent(pageName, 2103, ct, controlName, index);
        }

        public static void trackIndexedEvent(String pageName, CT ct, String controlName, int index, String... args) {
            EventSender.sendEvent(pageName, 2102, ct, controlName, index, args);
        }

        public static void trackIndexedEvent2(String pageName, CT ct, String controlName, int index, String... args) {
            EventSender.sendEvent(pageName, 2102, ct, controlName, index, args);
        }

        public static void trackIndexedEvent(CT ct, String controlName, int index, String... args) {
            EventSender.sendEvent(null, 2102, ct, controlName, index, args);
        }

        public static void trackClick(String pageName, CT ct, String controlName) {
            // Index 0 is not written because the id is 2101.
            EventSender.sendEvent(pageName, 2101, ct, controlName, 0);
        }

        public static void trackClick2(String pageName, CT ct, String controlName) {
            EventSender.sendEvent(pageName, 2101, ct, controlName, 0);
        }

        public static void trackClick(CT ct, String controlName, String... args) {
            EventSender.sendEvent(null, 2101, ct, controlName, 0, args);
        }

        public static void trackClick(String pageName, CT ct, String controlName, String... args) {
            EventSender.sendEvent(pageName, 2101, ct, controlName, 0, args);
        }

        public static void trackClick2(String pageName, CT ct, String controlName, String... args) {
            EventSender.sendEvent(pageName, 2101, ct, controlName, 0, args);
        }

        public static void trackExpose(String pageName, CT ct, String controlName) {
            EventSender.sendEvent(pageName, 2103, ct, controlName, 0);
        }

        public static void trackExpose2(String pageName, CT ct, String controlName) {
            EventSender.sendEvent(pageName, 2103, ct, controlName, 0);
        }

        public static void trackExpose(CT ct, String controlName, String... args) {
            EventSender.sendEvent(null, 2103, ct, controlName, 0, args);
        }

        public static void trackExpose(String pageName, CT ct, String controlName, String... args) {
            EventSender.sendEvent(pageName, 2103, ct, controlName, 0, args);
        }

        public static void trackExpose2(String pageName, CT ct, String controlName, String... args) {
            EventSender.sendEvent(pageName, 2103, ct, controlName, 0, args);
        }

        /**
         * get current page name
         * 
         * @return
         */
        @Deprecated
        public static String getCurrentPageName() {
            // Reads the name from PageStateManager, not from the ParamMerger name that EventSender
            // uses as its default.
            return PageStateManager.getInstance().getCurrentPageName();
        }

        /**
         * This and the remaining deprecated ControlTracker methods are empty and record nothing.
         */
        @Deprecated
        public static void trackLegacyEvent(String pageName, final String eventName, final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyEvent(String pageName, boolean isUTLogEvent, final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyEvent(final String eventName, final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyExpose(final String pageName, final String eventName, final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyExpose(final String pageName, final boolean isUTLogEvent,
                                             final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyExpose(final String eventName, final String... keyValues) {

        }

        @Deprecated
        public static void trackLegacyValue(String eventName, Object arg1) {

        }

        /**
         * Instance method, unlike the other members here, with an empty body.
         */
        @Deprecated
        void resetSession() {

        }

        @Deprecated
        public static void trackLegacyEvent2(String eventLabel, String... keyValues) {

        }

        @Deprecated
        public static void trackException(Throwable t) {

        }

        @Deprecated
        public static void trackLegacyEvent3(String eventLabel, String... args) {

        }

        @Deprecated
        public static void trackLegacyEvent4(String eventLabel, String... args) {

        }

        @Deprecated
        public static void flushEvents() {

        }
    }

    /**
     * Every setter here is deprecated and empty; nothing in this class invokes the two nested
     * callback interfaces.
     */
    public static class ExceptionHooks {

        @Deprecated
        public static void setActivityState(Activity activity, int state, int activityCount) {

        }

        @Deprecated
        public static void setExceptionInterceptor(ExceptionInterceptor exceptionInterceptor) {

        }

        @Deprecated
        public static void setUncaughtHandler(UncaughtHandler handler) {
        }

        @Deprecated
        public static void setNamedUncaughtHandler(String name, UncaughtHandler handler) {

        }

        @Deprecated
        public static void enableAnrReport() {
        }

        @Deprecated
        public static void disableAnrReport() {

        }

        @Deprecated
        public static void enableCrashReport() {

        }

        @Deprecated
        public static void disableCrashReport() {

        }

        @Deprecated
        public static void setCrashKey(String key) {

        }

        @Deprecated
        public static void setCrashLevel(int crashLevel, String crashLevelDesc) {

        }

        public static interface ExceptionInterceptor {
            public StatisticTag intercept(Thread thread, Throwable thr, StatisticTag usInfo);
        }

        public static interface UncaughtHandler {
            public void onUncaught(Thread cthread);
        }
    }

    /**
     * Callback taking the previous status code; nothing in this class calls it.
     */
    @Deprecated
    public interface StatusListener {

        void onStatusChanged(int oldStatus);
    }

    /**
     * Holds the start time and begin-time Properties for one pending timed event; state starts as
     * "begin", so isBegin is true for a fresh instance even before markBegin runs.
     */
    public static class TimedEvent {
        private long timestamp = 0L;
        private Properties properties = null;
        private String state = "begin";

        public Properties getProperties() {
            return properties;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setProperties(Properties properties) {
            this.properties = properties;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void markBegin() {
            state = "begin";
        }

        public void markEnd() {
            state = "end";
        }

        public boolean isBegin() {
            // String comparison with equals, so any state other than "begin" reads as not begun.
            if (state.equals("begin")) {
                return true;
            }
            return false;
        }
    }

}
