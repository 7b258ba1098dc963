package com.ut.mini;

import com.ut.mini.core.PageStateManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Merges the JSON objects collectors give under utparam-cnt, and names the current page.
 */
public class ParamMerger {
    private static final ParamMerger instance = new ParamMerger();

    public static ParamMerger getInstance() {
        return instance;
    }

    /**
     * The keys of added overwrite those of current. When either is not a JSON object, added is
     * kept as it is.
     */
    public String merge(String added, String current) {
        if (current == null || current.length() == 0) {
            return added;
        }
        try {
            JSONObject merged = new JSONObject(current);
            JSONObject addedJson = new JSONObject(added);
            for (Iterator<String> keys = addedJson.keys(); keys.hasNext();) {
                String key = keys.next();
                merged.put(key, addedJson.get(key));
            }
            return merged.toString();
        } catch (Exception e) {
            return added;
        }
    }

    public String getPageName() {
        return PageStateManager.getInstance().getCurrentPageName();
    }
}
