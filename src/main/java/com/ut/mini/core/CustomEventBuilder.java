/*
 * Builds a log map for any event id, with caller properties laid under the page, id and arg
 * fields.
 */
package com.ut.mini.core;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.builder.EventBuilder;

import java.util.Map;

/**
 * An event with its own id and args; null args are left out.
 */
public class CustomEventBuilder extends EventBuilder {

    public CustomEventBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
                              Map<String, String> properties) {
        // Properties go in first so the explicit page, id and args win on a key clash; a null arg
        // leaves any property under that key.
        if (properties != null) {
            fields.putAll(properties);
        }
        put(LogField.PAGE, pageName);
        put(LogField.EVENTID, String.valueOf(eventId));
        put(LogField.ARG1, arg1);
        put(LogField.ARG2, arg2);
        put(LogField.ARG3, arg3);
    }

    private void put(LogField field, String value) {
        if (value != null) {
            fields.put(field.toString(), value);
        }
    }
}
