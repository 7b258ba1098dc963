/*
 * Finds event handlers by reflection, walking from the given class up through its superclasses and
 * collecting each public, non-static, non-abstract method named onEvent that takes exactly one
 * parameter. EventBus.register turns each entry of the returned list, ordered subclass first, into
 * one receiver.
 */
package com.alibaba.cloudgame.mini.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SubscriberFinder {
    private static final int EXCLUDED_MODIFIERS = Modifier.ABSTRACT | Modifier.STATIC;

    private static final String EVENT_METHOD_NAME = "onEvent";

    static List<SubscriberMethod> findSubscriberMethods(Class<?> clazz) {

        List<SubscriberMethod> subscriberMethods = new ArrayList<>();
        Set<String> eventTypesFound = new HashSet<>();
        StringBuilder methodKeyBuilder = new StringBuilder();

        while (clazz != null) {
            String name = clazz.getName();
            // Reaching the first platform class ends the walk, so none of its superclasses are
            // scanned either.
            if (name.startsWith("java.") || name.startsWith("javax.") ||
                    name.startsWith("android.") || name.startsWith("androidx.")) {
                // Skip system classes, this just degrades performance
                break;
            }

            for (Method method : clazz.getDeclaredMethods()) {
                String methodName = method.getName();
                int modifiers = method.getModifiers();
                Class<?>[] parameterTypes = method.getParameterTypes();
                // getDeclaredMethods also returns private and protected methods; the PUBLIC test
                // keeps only public ones.
                if (methodName.equals(EVENT_METHOD_NAME) && (modifiers & Modifier.PUBLIC) != 0 &&
                        (modifiers & EXCLUDED_MODIFIERS) == 0 &&
                        parameterTypes.length == 1) {
                    Class<?> eventType = parameterTypes[0];
                    methodKeyBuilder.setLength(0);
                    methodKeyBuilder.append(methodName);
                    methodKeyBuilder.append('>').append(eventType.getName());
                    String methodKey = methodKeyBuilder.toString();
                    // The key is name plus parameter class, and subclasses are scanned first, so a
                    // subclass override hides the superclass method with the same parameter;
                    // keeping both would make virtual dispatch call the override twice per event.
                    if (eventTypesFound.add(methodKey)) {
                        subscriberMethods.add(new SubscriberMethod(method, eventType));
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return subscriberMethods;
    }
}
