/*
 * Listens, while the service runs, for the broadcast sent when system dialogs close and logs its
 * action and reason extra. The receiver is registered in onCreate and unregistered in onDestroy,
 * and onBind returns null so the service can be started but not bound.
 */
package com.zensatra.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zensatra.sdk.utils.Util;

public class KeyService extends Service {
    public HomeKeyReceiver mHomeKeyReceiver;
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public KeyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //监听home事件
        mHomeKeyReceiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHomeKeyReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //按了Home键，用service监听
    public static class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Util.logD("动作：" + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra tells what closed the dialogs; SYSTEM_DIALOG_REASON_HOME_KEY
                // holds the value compared against it.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                Util.logD("动作reason：" + reason);
                SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason);
            }
        }
    }
}
