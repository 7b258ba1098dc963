package com.alibaba.motu.tbrest.util;

public class StringUtils {

    /**
     * Null, empty and whitespace-only text is blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
