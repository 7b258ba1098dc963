/*
 * Pairs a reflected onEvent method with its parameter class, which EventBus uses as the broadcast
 * action.
 */
package com.alibaba.cloudgame.mini.eventbus;

import java.lang.reflect.Method;

class SubscriberMethod {
    Method method;
    Class<?> eventType;

    /**
     * Used internally by EventBus.
     */
    SubscriberMethod(Method method, Class<?> eventType) {
        this.method = method;
        this.eventType = eventType;
    }
}
