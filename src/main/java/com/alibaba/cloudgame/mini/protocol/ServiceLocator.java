/*
 * Keeps one service object per class key in a static concurrent map; registering a class again
 * replaces the earlier object, and get returns null for an unregistered class.
 */
package com.alibaba.cloudgame.mini.protocol;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static ConcurrentHashMap<Class, Object> mServices = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> clazz, Object service) {
        mServices.put(clazz, service);
    }

    public static <T> T get(Class<T> clazz) {
        return (T) mServices.get(clazz);
    }
}
