package com.taobao.downloader.util;

import java.io.Closeable;
import java.lang.reflect.Method;

public class LoaderUtil {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Calls a public static method by name. A missing class or method is only logged, so optional
     * adapters may be absent. Returns the method's result, or null.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            for (Method method : cls.getMethods()) {
                int count = args == null ? 0 : args.length;
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    return method.invoke(null, args);
                }
            }
        } catch (Throwable e) {
            DLog.w("LoaderUtil", "invokeStaticMethod", null, "class", className, "method", methodName, "error", e.toString());
        }
        return null;
    }

    /**
     * Size bucket for the download stats, e.g. 300 KB gives "100K-1M".
     */
    public static String getSizeRange(long bytes) {
        long kb = bytes / 1024;
        if (kb < 100) {
            return "0-100K";
        } else if (kb < 1024) {
            return "100K-1M";
        } else if (kb < 10 * 1024) {
            return "1M-10M";
        } else if (kb < 100 * 1024) {
            return "10M-100M";
        }
        return "100M+";
    }
}
