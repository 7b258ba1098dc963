package com.calbetra.agileplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's static receiver in the test plugin apk: it records the actions it gets.
 */
public class PluginGameReceiver extends BroadcastReceiver {
    static final List<String> received = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction());
    }
}
