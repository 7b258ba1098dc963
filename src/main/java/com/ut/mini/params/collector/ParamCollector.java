package com.ut.mini.params.collector;

import java.util.Map;

/**
 * Adds parameters to the events whose ids it names.
 */
public abstract class ParamCollector {

    /**
     * Null ids stand for every event.
     */
    public static boolean matchesEventId(int[] eventIds, int eventId) {
        if (eventIds == null) {
            return true;
        }
        for (int id : eventIds) {
            if (id == eventId) {
                return true;
            }
        }
        return false;
    }

    public abstract int[] getEventIds();

    public abstract Map<String, String> collectParams(String pageName, int eventId, String arg1, String arg2,
                                                      String arg3, Map<String, String> properties);
}
