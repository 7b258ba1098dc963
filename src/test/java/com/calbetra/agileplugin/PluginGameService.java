/*
 * A plugin service that records onCreate with its application's class simple name, and
 * onStartCommand and onBind with the intent's action, in the static calls list. It hands out one
 * shared static binder.
 */
package com.calbetra.agileplugin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's service in the test plugin apk: it records the calls it gets.
 */
public class PluginGameService extends Service {
    static final List<String> calls = new ArrayList<>();
    static final Binder BINDER = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        calls.add("onCreate " + getApplication().getClass().getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        calls.add("onStartCommand " + intent.getAction());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        calls.add("onBind " + intent.getAction());
        // Attaches an interface under the descriptor "game" whose asBinder returns this same
        // binder, so queryLocalInterface("game") leads back to BINDER.
        BINDER.attachInterface(() -> BINDER, "game");
        return BINDER;
    }
}
