/*
 * Sets up a network speed test on the downloader's RequestQueue. The constructor creates a
 * main-thread handler, a private cache directory and a single-thread queue whose file naming and
 * retry policy are helper classes sharing this manager. The test URL and sampling interval come
 * from CGTestSpeedProtocol when that service is available. start, Cc, Dc, rh and cgh, which takes
 * a state and a text, are native.
 */
package com.alibaba.cloudgame.plugin.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGTestSpeedProtocol;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.api.RequestQueue;

import java.io.File;

public class NetworkSpeedManager {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    private static final String TAG = "NetWorkSpeedManager";
    private final String CACHE_DIR_NAME = "acgnetwork";
    /**
     * STATE_* values run from 0 to 5, while mState starts at -1, outside that range, until a state
     * is set.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_CANCELED = 4;
    public static final int STATE_ERROR = 5;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;

    private Handler handler;
    private long timestamp;
    /**
     * Defaults to 2000 ms, or 2 seconds, and is replaced by getSpeedTime(mode) when the protocol
     * service exists.
     */
    private long speedTestInterval = 2000;

    public String cachePath;
    public Context mContext;

    RequestQueue requestQueue;
    /**
     * Stays empty unless the speed protocol service supplies a URL.
     */
    String testSpeedUrl = "";

    String downloadUrl;
    long startTime, lastTime, lastBytes;
    Request request;
    int mState = -1;

    public NetworkSpeedManager(Context context, int mode) {
        handler = new MainHandler(this, Looper.getMainLooper());
        mContext = context;
        // Can be null if creating the directory fails, and that null is then passed to
        // setCachePath below.
        cachePath = createCacheDir(context);

        // getService may return null, in which case the default URL and interval are kept.
        CGTestSpeedProtocol speedProtocol = CloudGameService.getService(CGTestSpeedProtocol.class);
        if (speedProtocol != null) {
            testSpeedUrl = speedProtocol.getTestSpeedUrl();
            speedTestInterval = speedProtocol.getSpeedTime(mode);
        }

        // A pool size of 1 makes the queue run one download at a time. The helpers receive this
        // before the constructor returns: handler, cachePath and the speed fields are already set,
        // but requestQueue is still null while they are built.
        requestQueue = new RequestQueue(mContext,
                new QueueConfig.Build()
                        .setThreadPoolSize(1)
                        .setAllowStop(true)
                        .setCachePath(cachePath)
                        .setAutoResumeLimitReq(true)
                        .setFileNameGenerator(new FileNameGenerator(this))
                        .setRetryPolicy(new RetryPolicy(this)).build());
    }

    private String createCacheDir(Context context) {
        try {
            // getDir creates the private directory if it is absent, so the exists check below
            // normally finds it; the result of mkdir is ignored.
            File cacheFile = new File(context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE), "");
            if (!cacheFile.exists()) {
                cacheFile.mkdir();
            }
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            // Any failure is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    private native void rh();
    private native void cgh(int state, String content);
    public native void start();
    public native void Cc();
    public native void Dc();
}
