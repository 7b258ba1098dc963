package com.alibaba.analytics.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The log store: keeps the most recent 1000 dispatched log records, oldest dropped first.
 */
public class LogStore {
    private static final int CAPACITY = 1000;
    private static final LinkedList<Map<String, String>> logs = new LinkedList<Map<String, String>>();

    public static void add(Map<String, String> log) {
        synchronized (logs) {
            logs.add(new HashMap<String, String>(log));
            while (logs.size() > CAPACITY) {
                logs.removeFirst();
            }
        }
    }
}
