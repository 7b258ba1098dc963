package com.alibaba.cloudgame;

import android.os.Looper;

import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper. The engine, the plugin manager and the service registry are process singletons
 * that outlive a test; this starts each test from a fresh process state.
 */
final class EngineTestSupport {

    /** One event as a CGPaaSListener receives it. */
    static final class Event {
        final String session;
        final String type;
        final String code;
        final Object message;
        final String eventName;

        Event(String session, String type, String code, Object message, String eventName) {
            this.session = session;
            this.type = type;
            this.code = code;
            this.message = message;
            this.eventName = eventName;
        }
    }

    static final class Recorder implements CGPaaSListener {
        final List<Event> events = new ArrayList<>();

        @Override
        public void onGameEvent(String session, String type, String code, Object message, String eventName) {
            events.add(new Event(session, type, code, message, eventName));
        }

        Event find(String code) {
            for (Event event : events) {
                if (code.equals(event.code)) {
                    return event;
                }
            }
            return null;
        }
    }

    private EngineTestSupport() {
    }

    static void resetProcess() throws Exception {
        Field services = ServiceLocator.class.getDeclaredField("mServices");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        replaceSingleton("com.alibaba.cloudgame.plugin.CGPluginManager$InstanceHolder", "sInstance", CGPluginManager.class);
        replaceSingleton("com.alibaba.cloudgame.CloudGameEngine$InstanceHolder", "instance", CloudGameEngine.class);
    }

    private static void replaceSingleton(String holder, String field, Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(holder).getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.shadowMainLooper().idle();
    }
}
