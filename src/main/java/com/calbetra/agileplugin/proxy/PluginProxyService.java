package com.calbetra.agileplugin.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Host-side service that stands in for a plugin service; subclasses supply the plugin and service
 * names through the two abstract getters.
 */
public abstract class PluginProxyService extends Service {
    private boolean mInitSuccess = false;
    private final Object mWaitInitLock = new Object();
    private Service mRealServiceObject;
    /**
     * Each task keeps the arguments of one call so it can later be executed against a given
     * service with a given class loader.
     */
    private List<StartCommandTask> mStartCommandTasks = new ArrayList<StartCommandTask>();
    private List<BinderTransactTask> mBinderTransactTasks = new ArrayList<BinderTransactTask>();
    /**
     * Bound to the main looper, so anything posted here runs on the main thread no matter which
     * thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs during construction, before subclass fields are set, so getPluginName() must not depend
     * on subclass state.
     */
    private final String TAG = NativeStrings.Bb(getPluginName());
    protected boolean hasInit = false;
    public abstract String getPluginName();
    public abstract String getServiceName();
    @Override
    public native IBinder onBind(Intent intent);
    @Override
    public native void onCreate();
    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);
    @Override
    public native boolean onUnbind(Intent intent);
    @Override
    public native void onDestroy();
    @Override
    public native void onRebind(Intent intent);
    protected native void checkInit(Intent intent);
    private native boolean isForbidInitByInvisibleComponent();
    public native boolean isPluginReady();
    public native void init();
    private native void attachPluginContext(Service realServiceObj, Context base);
    static {
        // Loaded when the class initialises, so every native method here resolves before the first
        // instance; a load failure stops class initialisation with an error.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
    /**
     * Arguments of one onStartCommand call; execute receives the target service and the class
     * loader to use.
     */
    private static class StartCommandTask {
        Intent mIntent;
        int mFlags;
        int mStartId;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }

        public static native StartCommandTask create(Intent intent, int flags, int startId);
        native void execute(Service realService, ClassLoader classLoader);
    }

    /**
     * Arguments of one binder transaction, including the caller's data and reply parcels.
     */
    private static class BinderTransactTask {
        Intent mIntent;
        int mCode;
        Parcel mData;
        Parcel mReply;
        int mFlags;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }

        public static native BinderTransactTask create(Intent intent, int code, Parcel data, Parcel reply, int flags);
        native void execute(Service realService, ClassLoader classLoader) throws RemoteException;
    }

    /**
     * Binder returned for one bind intent; it keeps that intent for later transactions.
     */
    private class ProxyBinder extends Binder {
        private IBinder mIBinder;
        private Intent mIntent;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }
        ProxyBinder(Intent intent) {
            mIntent = intent;
        }

        @Override
        protected native boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
        @Override
        public native IInterface queryLocalInterface(String descriptor);
    }

    /**
     * Wraps onBind as a Callable; call runs on whatever thread invokes it.
     */
    private static class ServiceBindCallable implements Callable<IBinder> {
        private Intent intent;
        private Service service;

        private ServiceBindCallable(Intent intent, Service service) {
            this.intent = intent;
            this.service = service;
        }

        @Override
        public IBinder call(){
            return service.onBind(intent);
        }
    }
}
