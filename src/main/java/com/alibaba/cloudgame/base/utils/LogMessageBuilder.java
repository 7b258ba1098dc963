package com.alibaba.cloudgame.base.utils;

/**
 * Builds log and thread-name strings. Callers start one with any of the factory names
 * ({@link #begin}, {@link #start}, {@link #of}, {@link #create}, {@link #newBuilder}, {@link #builder}),
 * chain {@link #append} and end with {@link #toString()}; the one-shot forms return the string.
 */
public final class LogMessageBuilder {

    private final StringBuilder sb;

    private LogMessageBuilder(Object first) {
        sb = new StringBuilder(String.valueOf(first));
    }

    public static LogMessageBuilder begin(Object first) {
        return new LogMessageBuilder(first);
    }

    public static LogMessageBuilder start(Object first) {
        return new LogMessageBuilder(first);
    }

    public static LogMessageBuilder of(Object first) {
        return new LogMessageBuilder(first);
    }

    public static LogMessageBuilder create(Object first) {
        return new LogMessageBuilder(first);
    }

    public static LogMessageBuilder newBuilder(Object first) {
        return new LogMessageBuilder(first);
    }

    public static LogMessageBuilder builder(Object first) {
        return new LogMessageBuilder(first);
    }

    public LogMessageBuilder append(Object part) {
        sb.append(part);
        return this;
    }

    /** {@code first + second} in one call. */
    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String build(Object first, Object second) {
        return concat(first, second);
    }

    /** The builder's text followed by each part. */
    public static String join(LogMessageBuilder head, Object... parts) {
        for (Object part : parts) {
            head.append(part);
        }
        return head.toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
