package com.alibaba.cloudgame.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.alibaba.cloudgame.service.event.CGGameEventUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtil {

    /**
     * Opens a TCP connection to ip:port within timeout ms. The result holds whether it connected,
     * the time taken in ms and the exception that stopped it, if any.
     */
    public static Pair<Boolean, Pair<Long, Exception>> checkAccessAble(String ip, int port, int timeout) {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeout);
            return new Pair<>(true, new Pair<Long, Exception>(System.currentTimeMillis() - start, null));
        } catch (Exception e) {
            return new Pair<>(false, new Pair<>(System.currentTimeMillis() - start, e));
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Connected and the ping host answers.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkConnectedWithoutPing(context) && CGGameEventUtil.checkNetworkAccessAble();
    }

    /**
     * Whether the system reports a connected network.
     */
    public static boolean isNetworkConnectedWithoutPing(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
