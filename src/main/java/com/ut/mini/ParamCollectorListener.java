/*
 * Passes one event's page name, type, three args and properties to each visited ParamCollector
 * whose event ids match that type, and merges what it returns into the shared accumulated map.
 * Blocked keys are dropped from each result first, and a returned utparam-cnt is combined with the
 * value already accumulated rather than replacing it.
 */
package com.ut.mini;

import android.text.TextUtils;

import com.ut.mini.params.collector.ParamCollector;
import com.ut.mini.params.collector.ParamCollectorVisitor;

import java.util.Iterator;
import java.util.Map;

class ParamCollectorListener implements ParamCollectorVisitor {

    final String pageName;
    final int eventType;
    final String arg1;
    final String arg2;
    final String arg3;
    final Map properties;
    final Map accumulated;
    final ParamBlocklist blocklist;

    ParamCollectorListener(ParamBlocklist blocklist, int eventType, String pageName, String arg1, String arg2, String arg3, Map properties, Map accumulated) {
        this.blocklist = blocklist;
        this.eventType = eventType;
        this.pageName = pageName;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.properties = properties;
        this.accumulated = accumulated;
    }

    @Override
    public void visit(ParamCollector paramCollector) {
        if (!ParamCollector.matchesEventId(paramCollector.getEventIds(), this.eventType))
            return;
        Map newParams = paramCollector.collectParams(this.pageName, this.eventType, this.arg1, this.arg2,
                this.arg3, this.properties);

        // A null or empty result leaves accumulated unchanged.
        if (null == newParams || newParams.size() <= 0) {
            return;
        }
        String prevValue = "";
        for (Iterator key_it = newParams.keySet().iterator(); key_it.hasNext();) {
            String key = (String) key_it.next();

            // avoid someone insert blocked key words parameters.
            if (ParamBlocklist.blockedKeys.contains(String.valueOf(key).toLowerCase())) {
                // Removal goes through the iterator so the loop can keep going over the same key
                // set; the check is case-insensitive because the key is lowercased first.
                key_it.remove();
            }

            if ("utparam-cnt".equals(key)) {
                prevValue = (String) newParams.get(key);
            }
        }

        // prevValue stays empty unless this collector returned a non-empty utparam-cnt, so only
        // then is it merged with the earlier accumulated value.
        if (!TextUtils.isEmpty(prevValue)) {
            String currValue = (String) accumulated.get("utparam-cnt");
            newParams.put("utparam-cnt", ParamMerger.getInstance().merge(prevValue, currValue));
        }

        // For any other key that appears in more than one collector's result, the later
        // collector's value wins.
        accumulated.putAll(newParams);
    }
}
