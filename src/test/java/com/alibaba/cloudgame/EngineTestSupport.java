package com.alibaba.cloudgame;

import android.os.Looper;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper. The engine, the plugin manager and the service registry are process singletons
 * that outlive a test; this starts each test from a fresh process state.
 */
public final class EngineTestSupport {

    /** One event as a CGPaaSListener receives it. */
    public static final class Event {
        public final String session;
        public final String type;
        public final String code;
        public final Object message;
        public final String eventName;

        Event(String session, String type, String code, Object message, String eventName) {
            this.session = session;
            this.type = type;
            this.code = code;
            this.message = message;
            this.eventName = eventName;
        }
    }

    public static final class Recorder implements CGPaaSListener {
        public final List<Event> events = new ArrayList<>();

        @Override
        public void onGameEvent(String session, String type, String code, Object message, String eventName) {
            events.add(new Event(session, type, code, message, eventName));
        }

        public Event find(String code) {
            for (Event event : events) {
                if (code.equals(event.code)) {
                    return event;
                }
            }
            return null;
        }
    }

    /** A plugin service played by the test: it records the calls it gets. */
    static final class Fake implements InvocationHandler {
        final List<String> names = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();
        /** What a method answers, by name; others answer false, 0, "" or null. */
        final Map<String, Object> answers = new HashMap<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            names.add(method.getName());
            args.add(arguments);
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == long.class) {
                return 0L;
            }
            return type == String.class ? "" : null;
        }

        Object[] last(String name) {
            int index = names.lastIndexOf(name);
            return index < 0 ? null : args.get(index);
        }
    }

    /** Registers a fake as the service for the type, the way a plugin registers its own. */
    static <T> Fake fake(Class<T> type) {
        Fake fake = new Fake();
        ServiceLocator.register(type, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, fake));
        return fake;
    }

    private EngineTestSupport() {
    }

    public static void resetProcess() throws Exception {
        // Work that an earlier start posted runs first, so it cannot reach the fresh state.
        idle();
        Field services = ServiceLocator.class.getDeclaredField("mServices");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        replaceSingleton("com.alibaba.cloudgame.plugin.CGPluginManager$InstanceHolder", "sInstance", CGPluginManager.class);
        replaceSingleton("com.alibaba.cloudgame.CloudGameEngine$InstanceHolder", "instance", CloudGameEngine.class);
        Field analytics = CGAnalyticsService.class.getDeclaredField("mCGAnalyticsService");
        analytics.setAccessible(true);
        analytics.set(null, null);
    }

    private static void replaceSingleton(String holder, String field, Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(holder).getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.shadowMainLooper().idle();
    }
}
