/*
 * Process-wide registry of running request queues, backed by one connectivity receiver registered
 * at run time. addReqQueue registers the receiver when the first queue arrives and takes an
 * initial network reading, and removeReqQueue unregisters it when the last queue leaves. Each
 * connectivity broadcast refreshes curNetwork, and on Wi-Fi every registered queue resumes its
 * auto-resume requests. Registration needs GlobalLoader.context; without it queues are still
 * tracked, but nothing listens.
 */
package com.taobao.downloader.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the network type for Wi-Fi-only requests. Registered at runtime while a queue with
 * autoResumeLimitReq runs; when Wi-Fi comes back, the requests paused by the network resume.
 */
public class ReqQueueReceiver extends BroadcastReceiver {
    /**
     * Volatile because onReceive writes it while other threads read it; it stays null until a
     * queue is added while a context is set.
     */
    public static volatile Request.Network curNetwork;

    /**
     * Its monitor also guards receiver, so registering and unregistering cannot interleave.
     */
    private static final Set<RequestQueue> queues = new HashSet<>();
    private static ReqQueueReceiver receiver;

    static void addReqQueue(RequestQueue queue) {
        synchronized (queues) {
            queues.add(queue);
            if (receiver == null && GlobalLoader.context != null) {
                curNetwork = readNetwork(GlobalLoader.context);
                receiver = new ReqQueueReceiver();
                GlobalLoader.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    static void removeReqQueue(RequestQueue queue) {
        synchronized (queues) {
            queues.remove(queue);
            if (queues.isEmpty() && receiver != null) {
                try {
                    GlobalLoader.context.unregisterReceiver(receiver);
                } catch (Throwable e) {
                    DLog.w("ReqQueueReceiver", "unregister", null, e);
                }
                // Cleared even when unregistering fails, so the next addReqQueue registers a fresh
                // receiver.
                receiver = null;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        curNetwork = readNetwork(context);
        DLog.i("ReqQueueReceiver", "onReceive", null, "curNetwork", curNetwork);
        if (curNetwork == Request.Network.WIFI) {
            Set<RequestQueue> copy;
            synchronized (queues) {
                // Snapshot taken under the lock and iterated outside it, so concurrent add or
                // remove calls cannot disturb the loop, and resumeAutoResumeRequests runs without
                // holding the lock.
                copy = new HashSet<>(queues);
            }
            for (RequestQueue queue : copy) {
                queue.resumeAutoResumeRequests();
            }
        }
    }

    private static Request.Network readNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return Request.Network.NONE;
            }
            // Only TYPE_WIFI counts as WIFI; any other connected type, ethernet for example, is
            // reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? Request.Network.WIFI : Request.Network.MOBILE;
        } catch (Throwable e) {
            // Any failure here, such as a SecurityException for a missing network-state
            // permission, reads as NONE.
            return Request.Network.NONE;
        }
    }
}
