/*
 * Holds one process-wide download queue. getInstance returns a singleton created when its holder
 * class is first loaded. init builds and starts the RequestQueue only once, so getRequestQueue
 * returns null until init has run.
 */
package com.taobao.downloader.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.downloader.util.DLog;

/**
 *
 * Download task-generated factory interface Facility
 *
 */
public class DLFactory
{

    private RequestQueue requestQueue;

    private DLFactory()
    {
    }

    public RequestQueue getRequestQueue()
    {
        return this.requestQueue;
    }

    public static DLFactory getInstance()
    {
        return SingletonHolder.instance;
    }

    public synchronized void init(@NonNull Context context, @Nullable QueueConfig config) {
        // A second init call keeps the first queue and its config, and only logs a warning.
        if(this.requestQueue == null){
            DLog.i("DLFactory", "init", null);
            this.requestQueue = new RequestQueue(context, config);
            this.requestQueue.start();
        }
        else{
            DLog.w("DLFactory", "init fail as already complete", null);
        }
    }

    @Deprecated
    public void init(Context context) {
        init(context, null);
    }

    /**
     * Singleton Initialization
     */
    static class SingletonHolder
    {
        /**
         * The JVM initializes this holder on first access in getInstance, which makes the
         * singleton lazy and thread-safe.
         */
        static DLFactory instance = new DLFactory();
    }
}
