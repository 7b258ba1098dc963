/*
 * Base for event builders: subclasses fill fields, and build returns a fresh copy each call.
 */
package com.ut.mini.builder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one event's log map.
 */
public class EventBuilder {
    protected final Map<String, String> fields = new HashMap<String, String>();

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
