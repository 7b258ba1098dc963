/*
 * Specialises Config to String-valued entries over a concurrent map, so getValue can cast straight
 * to String and copyStringsTo can export all string values into a plain map.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public class StringConfig extends Config<StringConfig.StringEntry> {
    static public class StringEntry extends Config.Entry {
        StringEntry(String key, String value, boolean locked) {
            super(key, value, locked);
        }

        public StringEntry(String key, String value) {
            super(key, value);
        }
    }

    Context mContext;

    public StringConfig() {
        super(true);
    }

    /**
     * Copies every entry whose value is a String into the caller's map, overwriting keys already
     * present there.
     */
    public void copyStringsTo(Map<String, String> strings) {
        Set<String> keys = entries.keySet();
        for (String key : keys) {
            Object v = entries.get(key).value;
            if (v instanceof String) {
                strings.put(key, (String) v);
            }
        }
    }

    /**
     * The cast holds because StringEntry constructors only accept String values; a missing key
     * yields null.
     */
    @Override
    public String getValue(String key) {
        return (String) super.getValue(key);
    }
}
