/*
 * Builds custom-event log maps: the event id is fixed and arg1 names the event, then caller
 * properties are added.
 */
package com.ut.mini;

import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.builder.EventBuilder;

/**
 * A custom event (19999) named by its arg1.
 */
public class EventMessage {

    public static class Builder extends EventBuilder {

        public Builder(String eventName) {
            fields.put(LogField.EVENTID.toString(), "19999");
            fields.put(LogField.ARG1.toString(), eventName);
        }

        /**
         * Null keys or values are skipped; a key equal to the event-id or arg1 field overwrites
         * it.
         */
        public Builder setProperty(String key, String value) {
            if (key != null && value != null) {
                fields.put(key, value);
            }
            return this;
        }
    }
}
