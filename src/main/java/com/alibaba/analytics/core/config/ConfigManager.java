/*
 * Holds the current utap_system key-value config in memory, mirrors it into a database table, and
 * tells per-key listeners and ConfigValueStore when a value changes. The first getInstance reads
 * the stored rows back and applies them. Later, onUpdate for that namespace replaces the whole
 * map, sends notifications and rewrites the table. Each update also rebuilds the delay rules from
 * the "delay" key, which shouldDelay uses to decide from a log record's event id and arg1 field
 * whether that record is held back.
 */
package com.alibaba.analytics.core.config;

import android.text.TextUtils;

import com.alibaba.analytics.utils.AnalyticsLogger;
import com.alibaba.analytics.core.CoreServices;
import com.alibaba.analytics.core.db.BaseEntity;
import com.alibaba.analytics.core.model.LogField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接收并存储各个模块的配置，提供给外部必要的获取和回调方法。
 *
 */
public class ConfigManager extends ConfigModule {
    /**
     * Created lazily by getInstance, whose first call also pays for the database read in the
     * constructor.
     */
    private static ConfigManager instance;

    private final Map<String, String> configValues = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Listeners per key; the same listener can be added twice and is then called twice per change.
     */
    private final Map<String, List<ConfigListener>> listeners = Collections.synchronizedMap(new HashMap<String, List<ConfigListener>>());

    private final String[] NAMESPACES = { "utap_system" };

    private ConfigManager() {
        // Field initializers, including delayRules declared further down, run before this body, so
        // every map exists when updateConfig is called here; any failure is only logged.
        try {
            // Replays the persisted rows through updateConfig so values and delay rules come back
            // after a restart; no listener can be registered yet, but ConfigValueStore still
            // receives each key.
            if (CoreServices.instance.getDbMgr() != null) {
                List<? extends BaseEntity> oldConfigEntries = CoreServices.instance.getDbMgr()
                        .find(SystemConfigEntry.class, null, null, -1);
                // An empty table skips the update, so no notifications go out.
                if (oldConfigEntries.size() > 0) {
                    Map<String, String> oldValues = Collections.synchronizedMap(
                            new HashMap<String, String>(oldConfigEntries.size()));
                    for (int i = 0; i < oldConfigEntries.size(); i++) {
                        oldValues.put(((SystemConfigEntry) oldConfigEntries.get(i)).key,
                                ((SystemConfigEntry) oldConfigEntries.get(i)).value);
                    }
                    // update config
                    updateConfig(oldValues);
                }
            }
        } catch (Throwable e) {
            AnalyticsLogger.error(null, e);
        }
    }

    /**
     * Synchronized so two threads cannot each build an instance and read the table twice.
     */
    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private void updateConfig(Map<String, String> newConfigValues) {
        // Must run before configValues is replaced, because it compares the incoming delay value
        // with the one still held.
        parseDelayRules(newConfigValues);
        // Send key-value to all listeners only if they've changed
        final Map<String, String> oldConfigValues = new HashMap<String, String>(configValues.size());
        // Snapshot of the previous values; each key is removed from it once compared, so the keys
        // left afterwards are those missing from the new map.
        oldConfigValues.putAll(configValues);
        configValues.clear();
        configValues.putAll(newConfigValues);

        for (String key : new ArrayList<String>(configValues.keySet())) {
            // Notifies when a value turns null, is new, or differs ignoring case: "ON" replacing
            // "on" sends nothing, while "1" replacing "0" does.
            if ((configValues.get(key) == null && oldConfigValues.get(key) != null)
                    ||(configValues.get(key) != null && !configValues.get(key).equalsIgnoreCase(oldConfigValues.get(key)))) {
                notifyListeners(key, configValues.get(key));
            }
            // remove a key after comparison with its corresponding new value
            oldConfigValues.remove(key);
        }

        // for the case when a new config has less key-values than the old one
        // need to notify listeners of the tail values in the latter case
        for(String key: oldConfigValues.keySet()) {
            // here configValue[key] should bu null
            notifyListeners(key, configValues.get(key));
        }
    }

    /**
     * Builds one SystemConfigEntry per key for the table rewrite in onUpdate.
     */
    private List<BaseEntity> toEntries(Map<String, String> configs) {
        List<BaseEntity> entities = new ArrayList<BaseEntity>(configs.size());
        for (String key : configs.keySet()) {
            SystemConfigEntry entry = new SystemConfigEntry();
            entry.key = key;
            entry.value = configs.get(key);
            entities.add(entry);
        }
        return entities;
    }

    @Override
    public String[] getNamespaces() {
        return NAMESPACES;
    }

    /**
     * Receives the key and its new value, or null when the key disappeared from the config.
     */
    public interface ConfigListener {
        void onConfigChanged(String key, String value);
    }

    public void addListener(String key, ConfigListener listener) {
        // Locks the synchronized map itself, the same lock its own methods use, so the lookup and
        // the put act as one step.
        synchronized (listeners) {
            List<ConfigListener> keyListeners = null;
            if (listeners.get(key) == null) {
                keyListeners = new ArrayList<ConfigListener>();
            } else {
                keyListeners = listeners.get(key);
            }
            keyListeners.add(listener);
            listeners.put(key, keyListeners);
        }
    }

    /**
     * Removes one occurrence of the listener; once no listener is left for the key, its cached
     * value is dropped too, and get returns null until the next update brings it back.
     */
    public void removeListener(String key, ConfigListener listener) {
        List<ConfigListener> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            keyListeners.remove(listener);
        }
        if (null == keyListeners || keyListeners.size() == 0) {
            configValues.remove(key);
        }
    }

    public String get(String key) {
        return configValues.get(key);
    }

    /**
     * Returns 0 for a missing, empty or non-integer value, so these cannot be told apart from a
     * stored "0".
     */
    public int getInt(String key) {
        String value = get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                // ignore
            }
        }
        return 0;
    }

    @Override
    public void onUpdate(String namespace, Map<String, String> configValues) {
        // Other namespaces are ignored, and the name is compared without regard to case.
        if ("utap_system".equalsIgnoreCase(namespace)) {
            updateConfig(configValues);
            // Cache changes in database
            CoreServices.instance.getDbMgr().clear(SystemConfigEntry.class);
            CoreServices.instance.getDbMgr().insert(toEntries(this.configValues));
        }

    }

    /**
     * Listeners run in the order they were added, on the updating thread; ConfigValueStore gets
     * the value even when no listener is registered.
     */
    private void notifyListeners(String key, String value) {
        List<ConfigListener> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            for (int i = 0; i < keyListeners.size(); i++) {
                keyListeners.get(i).onConfigChanged(key, value);
            }
        }

        ConfigValueStore.put(key, value);
    }

    // /////////////////////////
    // Delay rules
    // /////////////////////////
    private final Map<String, DelayRule> delayRules = new HashMap<String, DelayRule>();
    private static final String DELAY_KEY = "delay";

    /**
     * One rule parsed from JSON such as {"all_d":0,"arg1":["%login%","Page_Home"]}, where all_d
     * picks the mode and arg1 lists the patterns tested against a record's arg1 value.
     */
    private static class DelayRule {
        private static final String ALL_D_KEY = "all_d";
        private static final String ARG1_KEY = "arg1";
        // 0: rule match
        // 1: rule not match
        private int matchType = -1;
        /**
         * Empty by default, so a rule without an arg1 array matches nothing.
         */
        private List<String> arg1Values = new ArrayList<String>();

        /**
         * Returns null for malformed JSON or an arg1 that is not an array, and the caller then
         * skips the rule; a missing all_d keeps matchType at -1, so that rule never delays.
         */
        public static DelayRule parse(String content) {
            try {
                DelayRule delayRule = new DelayRule();
                JSONObject json = new JSONObject(content);
                if (json.has(ALL_D_KEY)) {
                    delayRule.matchType = json.optInt(ALL_D_KEY, -1);
                }

                if (json.has(ARG1_KEY)) {
                    List<String> arg1Values = new ArrayList<String>();
                    JSONArray array = json.getJSONArray(ARG1_KEY);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            arg1Values.add(array.getString(i));
                        }
                    }
                    delayRule.arg1Values = arg1Values;
                }
                return delayRule;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A pattern "%x%" matches when arg1 contains x; any other pattern must equal arg1 exactly,
         * and that includes "%%" because the wildcard form needs more than two characters. With
         * ["%login%","Page_Home"], "user_login_btn" matches and "Page_home" does not; an empty or
         * null arg1 never matches.
         */
        private boolean matchesAny(String arg1Value) {
            boolean result = false;
            if (!TextUtils.isEmpty(arg1Value)) {
                if (arg1Values != null) {
                    for (int i = 0; i < arg1Values.size(); i++) {
                        String value = arg1Values.get(i);
                        if (!TextUtils.isEmpty(value)) {
                            if (value.length() > 2 && value.startsWith("%")
                                    && value.endsWith("%")) {
                                // compare %value%
                                String regex = value.substring(1, value.length() - 1);
                                if (arg1Value.contains(regex)) {
                                    result = true;
                                    break;
                                }
                            } else {
                                // compare value exactly
                                if (arg1Value.equals(value)) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Type 0 delays on a match and type 1 on no match, so a record with an empty arg1 is
         * delayed under type 1; any other type never delays.
         */
        public boolean matches(String arg1Value) {
            if (matchType == 0) {
                // match rule
                return matchesAny(arg1Value);
            } else if (1 == matchType) {
                return !matchesAny(arg1Value);
            }

            return false;
        }
    }

    /**
     * Synchronized with shouldDelay, so a lookup cannot run while the rule map is being rebuilt.
     */
    private synchronized void parseDelayRules(Map<String, String> newConfigValues) {
        // delay rules update only when delay key value changed.
        boolean updateDelayRules = false;
        // Rules are rebuilt only when the delay value is new or differs exactly; an unchanged
        // value keeps the rules already parsed.
        if (newConfigValues != null && newConfigValues.containsKey(DELAY_KEY)) {
            if (configValues.get(DELAY_KEY) == null) {
                updateDelayRules = true;
            } else if (!(newConfigValues.get(DELAY_KEY).equals(configValues.get(DELAY_KEY)))){
                updateDelayRules = true;
            }
        } else if (delayRules != null) {
            // A config without the delay key removes every rule, so shouldDelay returns false for
            // all records after that.
            delayRules.clear();
            return;
        }

        if (updateDelayRules && delayRules != null) {
            // update
            delayRules.clear();
            String delayConfig = newConfigValues.get(DELAY_KEY);
            try {
                // Each top-level key names an event id or prefix, and its value is read as a
                // string and parsed as a separate rule. Empty values and rules that fail to parse
                // are left out, and an outer parse failure leaves the map empty.
                JSONObject json = new JSONObject(delayConfig);
                Iterator<String> keys = json.keys();
                if (keys == null) {
                    return;
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        DelayRule delayRule = DelayRule.parse(value);
                        if (delayRule != null) {
                            delayRules.put(key, delayRule);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * if event should delay?
     *
     * @param logMap
     * @return true, delay; false no delay
     */
    public synchronized boolean shouldDelay(Map<String, String> logMap) {
        // With no rules nothing is delayed and logMap is not read.
        if (delayRules == null || delayRules.size() <= 0) {
            return false;
        }
        // A missing or non-numeric event id leaves -1, so the first lookup uses the key "-1".
        int event = -1;
        if (logMap.containsKey(LogField.EVENTID.toString())) {
            String eventValue = logMap.get(LogField.EVENTID.toString());
            try {
                event = Integer.parseInt(eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (delayRules.containsKey(String.valueOf(event))) {
            return matchRule(logMap, event);
        } else {
            // Falls back to coarser prefixes, so event 19999 tries keys 19999, 19990, 19900 and
            // 19000, then the catch-all -1. The first key present decides the result, and a rule
            // that is present but does not match returns false without trying coarser keys.
            int rule = event - (event % 10);
            if (delayRules.containsKey(String.valueOf(rule))) {
                return matchRule(logMap, rule);
            } else {
                rule = rule - (rule % 100);
                if (delayRules.containsKey(String.valueOf(rule))) {
                    return matchRule(logMap, rule);
                } else {
                    rule = rule - (rule % 1000);
                    if (delayRules.containsKey(String.valueOf(rule))) {
                        return matchRule(logMap, rule);
                    } else if (delayRules.containsKey(String.valueOf(-1))) {
                        return matchRule(logMap, -1);
                    }
                }
            }
        }
        return false;
    }

    private boolean matchRule(Map<String, String> logMap, int rule) {
        boolean result = false;
        DelayRule delayRule = delayRules.get(String.valueOf(rule));
        if (delayRule != null) {
            // A record without arg1 passes null, which matches no pattern.
            result = delayRule.matches(logMap.containsKey(LogField.ARG1.toString()) ? logMap.get(LogField.ARG1.toString()) : null);
        }
        return result;
    }

}
