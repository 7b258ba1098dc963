package com.alibaba.cloudgame.mini.utils;

/**
 * 类型转换 Utils 类
 */
public class ConvertUtils {
    public static int safeGetInt(Integer value, int defValue) {
        // Null gives defValue; otherwise the value is unboxed.
        return value == null
                ? defValue
                : value;
    }

    /**
     * 安全转型 String 为 int
     *
     * @param valueStr String
     * @return int
     */
    public static int toInt(String valueStr) {
        // Blank, non-numeric or out-of-range text all give 0, so 0 cannot tell "0" apart from bad
        // input. For example, "12a" gives 0.
        if (StringUtils.isBlank(valueStr)) {
            return 0;
        }
        int value;
        try {
            value = Integer.parseInt(valueStr);
        } catch (Throwable e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    /**
     * 安全转型 String 为 long
     *
     * @param valueStr String
     * @return long
     */
    public static long toLong(String valueStr) {
        // Same rules as toInt but with long range: "3000000000" parses here yet gives 0 in toInt.
        if (StringUtils.isBlank(valueStr)) {
            return 0;
        }
        long value;
        try {
            value = Long.parseLong(valueStr);
        } catch (Throwable e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }
}
