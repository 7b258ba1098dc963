package com.alibaba.analytics.utils;

public class StringUtils {

    /**
     * Null becomes "", anything else its text.
     */
    public static String convertObjectToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
