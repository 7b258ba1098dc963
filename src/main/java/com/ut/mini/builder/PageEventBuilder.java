/*
 * Builds page-event log maps with the page name and event id set first.
 */
package com.ut.mini.builder;

import com.alibaba.analytics.core.model.LogField;

import java.util.Map;

/**
 * A page event (2001) for one page.
 */
public class PageEventBuilder extends EventBuilder {

    public PageEventBuilder(String pageName) {
        if (pageName != null) {
            fields.put(LogField.PAGE.toString(), pageName);
        }
        fields.put(LogField.EVENTID.toString(), "2001");
    }

    /**
     * Properties go in after the fixed fields, so one keyed like the page or event-id field
     * overrides it.
     */
    public PageEventBuilder setProperties(Map<String, String> properties) {
        if (properties != null) {
            fields.putAll(properties);
        }
        return this;
    }
}
