package com.alibaba.cloudgame.service;

import com.alibaba.cloudgame.mini.protocol.ServiceLocator;

/**
 * The engine's service registry. It shares one map with mini's ServiceLocator, so a service
 * registered under either name is found under both.
 */
public class CloudGameService {

    public static <T> void registerService(Class<T> clazz, Object service) {
        ServiceLocator.register(clazz, service);
    }

    /**
     * Returns null when nothing is registered for the class.
     */
    public static <T> T getService(Class<T> clazz) {
        return ServiceLocator.get(clazz);
    }
}
