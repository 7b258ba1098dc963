package com.ut.mini.record;

import java.util.LinkedList;

/**
 * Keeps the last 100 lines the analytics logger wrote, as "level message".
 */
public class StatRecord {
    private static final int CAPACITY = 100;
    private final LinkedList<String> lines = new LinkedList<String>();

    public synchronized void record(int level, String message) {
        lines.add(level + " " + message);
        if (lines.size() > CAPACITY) {
            lines.removeFirst();
        }
    }
}
