/*
 * Null-safe string checks; text that trim() leaves empty counts as blank.
 */
package com.alibaba.cloudgame.mini.utils;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean startWithIgnoreCase(String str, String prefix) {
        // False when either argument is null; an empty prefix matches any non-null string.
        return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
