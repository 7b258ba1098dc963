/*
 * Keeps a registry of tracker listeners and fans each dispatch call out to those the remote config
 * allows. addListener and removeListener update both maps, applyConfig rebuilds the allowed subset
 * when ConfigManager reports a change, and every dispatch method walks only activeListeners.
 * Registration and config changes are serialized on the manager's monitor, while dispatch runs
 * unlocked over the concurrent map, so a listener added or removed mid-dispatch may or may not see
 * that call.
 */
package com.ut.mini.module.trackerlistener;

import android.text.TextUtils;

import com.alibaba.analytics.core.config.ConfigManager;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.ParamBlocklist;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerListenerManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands a fully built manager to
     * other threads.
     */
    private static volatile TrackerListenerManager instance;

    public static TrackerListenerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerListenerManager.class) {
                if (instance == null) {
                    instance = new TrackerListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parsed open/close lists. Null means there is no config or it failed to parse, and isOpen
     * then treats every key as open.
     */
    private UTTrackerListenerConfig config = null;
    /**
     * Every registered listener by key, whether or not the config enables it. applyConfig
     * re-filters from this map.
     */
    private Map<String, TrackerListenerAdapter> listeners = new Hashtable<String, TrackerListenerAdapter>();
    /**
     * Enabled subset that the dispatch methods iterate. It is a concurrent map so dispatch can run
     * without holding the manager's lock.
     */
    private Map<String, TrackerListenerAdapter> activeListeners = new ConcurrentHashMap<String, TrackerListenerAdapter>();

    private TrackerListenerManager() {
        TrackerConfigListener configListener = new TrackerConfigListener(this);
        // Registering in the constructor means the first getInstance call already routes later
        // "trackerListener" config changes into applyConfig.
        ConfigManager.getInstance().addListener(configListener.getKey(), configListener);
    }

    /**
     * Checks rules in order: no config opens everything; a key in the open list is open even if it
     * is also in the close list; a key in the close list is closed; any other key is closed only
     * when other equals "close". Example: open [a], close [a, b], other "close" gives a open, b
     * closed, c closed; with other empty, c is open.
     */
    private boolean isOpen(String key) {
        if (this.config == null)
            return true;

        List<String> list = this.config.getOpen();

        if (list != null) {
            if (list.contains(key)) {
                return true;
            }
        }

        list = this.config.getClose();
        if (list != null) {
            if (list.contains(key)) {
                return false;
            }
        }

        String other = this.config.getOther();

        if (TextUtils.isEmpty(other) || !other.equals("close")) {
            return true;
        }

        return false;
    }

    /**
     * Replaces the config, then re-filters every registered listener, removing newly closed keys
     * and adding newly opened ones. It holds the same lock as addListener and removeListener, so
     * the Hashtable cannot change during this loop.
     */
    final synchronized void applyConfig(String content) {
        try {
            this.config = JSONObject.parseObject(content, UTTrackerListenerConfig.class);
        } catch (Exception e) {
            this.config = null;
        }

        for (Map.Entry<String, TrackerListenerAdapter> entry : this.listeners.entrySet()) {
            String key = entry.getKey();

            if (!isOpen(key)) {
                this.activeListeners.remove(key);
            } else {
                if (!this.activeListeners.containsKey(key)) {
                    TrackerListenerAdapter e = entry.getValue();
                    this.activeListeners.put(key, e);
                }
            }
        }
    }

    public synchronized void addListener(TrackerListenerAdapter l) {
        if (l == null) {
            return;
        }

        String key = l.getListenerKey();

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The first listener registered under a key wins; a later one with the same key is ignored
        // rather than replacing it.
        if (this.listeners.containsKey(key)) {
            return;
        }

        this.listeners.put(key, l);

        // Checked against the current config, so a listener added after a close rule arrives stays
        // inactive until a later config opens it.
        if (this.isOpen(key))
            this.activeListeners.put(key, l);
    }

    public synchronized void removeListener(TrackerListenerAdapter l) {
        if (l == null) {
            return;
        }

        String key = l.getListenerKey();

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Removal goes by key alone, so whatever listener is registered under that key is dropped,
        // not only this instance.
        this.listeners.remove(key);
        this.activeListeners.remove(key);
    }

    public void dispatchError(Object aim, String message) {
        // Each dispatch method follows this pattern: call the matching callback on every active
        // listener in map order. An exception from one listener propagates and skips the remaining
        // listeners.
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchError(aim, message);
        }
    }

    public void dispatchMessage(String message) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchMessage(message);
        }
    }

    public void dispatchUpdate(ParamBlocklist blocklist, Map<String, String> params) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchUpdate(blocklist, params);
        }
    }

    public void dispatchEventFlag(ParamBlocklist blocklist, Object item, String message, boolean b) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchEventFlag(blocklist, item, message, b);
        }
    }

    public void dispatchRecord(String func, String page, String keyCode, String arg1, Map<String, String> args) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchRecord(func, page, keyCode, arg1, args);
        }
    }

    public void dispatchEvent(ParamBlocklist blocklist, Object item) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchEvent(blocklist, item);
        }
    }

    public void dispatchPageParams(ParamBlocklist blocklist, Map<String, String> message) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchPageParams(blocklist, message);
        }
    }

    public void dispatchEventName(ParamBlocklist blocklist, Object item, String eventName) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchEventName(blocklist, item, eventName);
        }
    }

    public void dispatchEventParams(ParamBlocklist blocklist, Object item, Map<String, String> params) {
        for (Map.Entry<String, TrackerListenerAdapter> entry : this.activeListeners.entrySet()) {
            TrackerListenerAdapter listener = entry.getValue();
            listener.dispatchEventParams(blocklist, item, params);
        }
    }
}
