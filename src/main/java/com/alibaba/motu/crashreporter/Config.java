/*
 * Keeps named configuration values in a map, with typed getters that return the caller's default
 * when a key is missing, holds another type or fails to convert. put skips null entries, blank
 * names and null values, and never replaces an existing entry whose locked flag is set. remove
 * deletes by name whatever the lock. The constructor flag picks once between a ConcurrentHashMap
 * and a HashMap.
 */
package com.alibaba.motu.crashreporter;

import com.alibaba.motu.tbrest.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Config<T extends Config.Entry> {

    static public class Entry {
        String  name;
        Object  value;
        /**
         * Set only through the package-private constructor; public callers always create unlocked
         * entries.
         */
        boolean locked;

        Entry(String key, Object value, boolean locked) {
            this.name = key;
            this.value = value;
            this.locked = locked;
        }

        public Entry(String key, Object value) {
            this(key, value, false);
        }
    }

    /**
     * Keyed by entry name; each name maps to at most one entry.
     */
    Map<String, T> entries;

    /**
     * The no-argument form builds the non-concurrent HashMap.
     */
    Config() {
        this(false);
    }

    public void put(T entry) {
        if (entry == null || StringUtils.isNotBlank(entry.name) == false || entry.value == null) {
            return;
        }
        Entry entry_ = entries.get(entry.name);
        // a locked entry is never replaced
        if (entry_ == null || entry_.locked == false) {
            entries.put(entry.name, entry);
        }
    }

    public void remove(T entry) {
        if (entry == null || StringUtils.isBlank(entry.name)) {
            return;
        }
        entries.remove(entry.name);
        return;
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            Object v = getValue(key);
            if (v instanceof Boolean) {
                return ((Boolean) v).booleanValue();
            }
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * Accepts Integer values or numeric strings, e.g. "42" gives 42, while "4x" throws
     * NumberFormatException, which is caught so def comes back; a Long value also falls through to
     * def.
     */
    public int getInt(String key, int def) {
        try {
            Object v = getValue(key);
            if (v instanceof Integer) {
                return ((Integer) v).intValue();
            } else if (v instanceof String) {
                return Integer.parseInt((String) v);
            }
        } catch (Exception e) {

        }
        return def;
    }

    public String getString(String key, String def) {
        try {
            Object v = getValue(key);
            if (v instanceof String) {
                return (String) v;
            }
        } catch (Exception e) {

        }
        return def;
    }

    public Object getValue(String key) {
        T entry = entries.get(key);
        if (entry != null) {
            return entry.value;
        }
        return null;
    }

    Config(boolean isConcurrent) {
        if (isConcurrent) {
            entries = new ConcurrentHashMap<String, T>();
        } else {
            entries = new HashMap<String, T>();
        }
    }

    /**
     * Unlike the typed getters, any non-null value is returned whatever its type.
     */
    public Object getOrDefault(String key, Object def){
        Object ret = getValue(key);
        if(ret != null){
            return ret;
        }
        return def;
    }
}
