/*
 * Stands in for a service that lives inside a plugin. The host starts and binds this proxy, and
 * the first start or bind leads to loading the plugin's service class with the plugin's class
 * loader, attaching a plugin context to it and calling its onCreate. Start commands that arrive
 * before that creation succeeds are queued under mWaitInitLock and replayed by init. Binder calls
 * go through a ProxyBinder that waits for init off the main thread and then asks the plugin
 * service for its own binder. When the plugin is not ready yet, creation is handed to PluginProxy,
 * which calls init later; if creation fails, waiters are woken and the proxy stops itself.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.log.PluginLog;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class PluginProxyService extends Service {
    /**
     * Set to true only in init, after the plugin service was created and stored. Read under
     * mWaitInitLock except in queryLocalInterface.
     */
    private boolean mInitSuccess = false;
    /**
     * Set when creation threw, so waitRealService stops waiting and returns null instead of
     * blocking for good.
     */
    private boolean mInitFailed = false;
    /**
     * Guards both flags and the pending start list; init calls notifyAll on it once creation ends,
     * whether or not it succeeded.
     */
    private final Object mWaitInitLock = new Object();
    /**
     * Null until init succeeds and still null after a failure, so the lifecycle callbacks below
     * check it before forwarding.
     */
    private Service mRealServiceObject;
    /**
     * Starts received before creation, in arrival order; init copies and clears them under the
     * lock and replays them afterwards.
     */
    private List<StartCommandTask> mStartCommandTasks = new ArrayList<StartCommandTask>();
    private List<BinderTransactTask> mBinderTransactTasks = new ArrayList<BinderTransactTask>();
    /**
     * Used to post the bind task to the main thread when a binder call arrives on another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final String TAG = NativeStrings.Bb(getPluginName());
    /**
     * Makes checkInit act once per proxy instance; it is set before creation is attempted, so a
     * second call during a pending install starts nothing new. waitRealService returns at once
     * while it is false.
     */
    protected boolean hasInit = false;
    /**
     * Key used to look the plugin up in AgilePluginManager.
     */
    public abstract String getPluginName();
    /**
     * Class name loaded through the plugin's class loader and instantiated with its no-argument
     * constructor.
     */
    public abstract String getServiceName();
    /**
     * A binder that hands every call to the plugin service once it runs.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Creation is triggered before the binder is handed out, so the ProxyBinder's later calls
        // have an init to wait for.
        checkInit(intent);
        // Each bind gets a new ProxyBinder holding its intent; the plugin service's onBind runs
        // lazily on the first transaction or interface query.
        return new ProxyBinder(intent);
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * The start goes to the plugin service, or waits until it runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkInit(intent);
        // Captures the arguments so the call can be replayed unchanged after creation.
        StartCommandTask task = StartCommandTask.create(intent, flags, startId);
        // Checking and queuing under the lock init uses means init cannot finish between the check
        // and the add, which would leave the task never run.
        synchronized (mWaitInitLock) {
            if (!mInitSuccess) {
                mStartCommandTasks.add(task);
                // The plugin service's own return value is ignored in both branches; the proxy
                // always answers START_NOT_STICKY.
                return START_NOT_STICKY;
            }
        }
        // Runs outside the lock, on the calling thread.
        task.execute(mRealServiceObject, mRealServiceObject.getClassLoader());
        return START_NOT_STICKY;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // Reports false while no plugin service exists.
        return mRealServiceObject != null && mRealServiceObject.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        if (mRealServiceObject != null) {
            mRealServiceObject.onDestroy();
        }
        super.onDestroy();
    }
    @Override
    public void onRebind(Intent intent) {
        if (mRealServiceObject != null) {
            mRealServiceObject.onRebind(intent);
        }
    }
    /**
     * The first call creates the plugin service, at once when the plugin is ready, else after its
     * install.
     */
    protected void checkInit(Intent intent) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        // When the plugin is ready, creation runs at once on the calling thread.
        if (isPluginReady()) {
            init();
        } else {
            // Otherwise PluginProxy is asked to start the plugin and then run init through
            // PluginProxyServiceRunnable; until then starts queue up and binder calls wait.
            new PluginProxy(getPluginName()).startAndDoInit(new PluginProxyServiceRunnable(this));
        }
    }
    private native boolean isForbidInitByInvisibleComponent();
    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }
    /**
     * Creates the plugin service in the plugin's context, then runs the starts that waited.
     */
    public void init() {
        List<StartCommandTask> tasks;
        synchronized (mWaitInitLock) {
            // A repeated call after success does nothing; after a failure mInitSuccess stays
            // false, so a later call tries again.
            if (mInitSuccess) {
                return;
            }
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
            try {
                if (plugin == null || !isPluginReady()) {
                    throw new IllegalStateException("plugin not ready: " + getPluginName());
                }
                // Any failure here, such as a missing class, a class that is not a Service or a
                // missing no-argument constructor, lands in the catch below.
                Service service = (Service) plugin.getClassLoader().loadClass(getServiceName()).newInstance();
                // The context is attached before onCreate, so the plugin service sees its plugin
                // context and application from its first callback.
                attachPluginContext(service, getBaseContext());
                service.onCreate();
                // Stored only after onCreate returns, so an onCreate that throws leaves the field
                // null.
                mRealServiceObject = service;
                mInitSuccess = true;
            } catch (Exception e) {
                mInitFailed = true;
                PluginLog.e(TAG, "create plugin service fail: " + getServiceName(), e);
            }
            // Wakes every waitRealService caller on success and on failure alike.
            mWaitInitLock.notifyAll();
            // The queue is copied and cleared inside the lock and replayed outside it, so slow
            // onStartCommand calls don't hold the lock; later starts see mInitSuccess and run
            // directly.
            tasks = new ArrayList<StartCommandTask>(mStartCommandTasks);
            mStartCommandTasks.clear();
        }
        // On failure the queued starts are dropped and the proxy stops itself.
        if (mRealServiceObject == null) {
            stopSelf();
            return;
        }
        for (StartCommandTask task : tasks) {
            task.execute(mRealServiceObject, mRealServiceObject.getClassLoader());
        }
    }
    /**
     * Builds a PluginContext over the proxy's base context with the plugin's class loader and
     * resources, then installs it and the plugin's Application on the new service through
     * reflection.
     */
    private void attachPluginContext(Service realServiceObj, Context base) throws Exception {
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
        PluginContext context = new PluginContext(base, plugin.getClassLoader(), plugin);
        context.cga(null, null, null, plugin.getResources());
        // attachBaseContext is protected and mApplication is a private framework field, so both
        // are reached by reflection; a failure throws into init's catch and counts as failed
        // creation.
        Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBaseContext.setAccessible(true);
        attachBaseContext.invoke(realServiceObj, context);
        Field application = Service.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        application.set(realServiceObj, plugin.getApplication());
    }

    /**
     * Waits, off the main thread, until the plugin service runs (or failed to).
     */
    private Service waitRealService() throws InterruptedException {
        synchronized (mWaitInitLock) {
            // The loop re-checks after each wakeup. On the main thread it never waits and returns
            // whatever is stored, possibly null.
            while (!mInitSuccess && !mInitFailed && hasInit && Looper.myLooper() != Looper.getMainLooper()) {
                mWaitInitLock.wait();
            }
            // Null after a failure, or when the main thread asks before creation.
            return mRealServiceObject;
        }
    }
    /**
     * One recorded onStartCommand call, replayed against the plugin service.
     */
    private static class StartCommandTask {
        Intent mIntent;
        int mFlags;
        int mStartId;

        public static StartCommandTask create(Intent intent, int flags, int startId) {
            StartCommandTask task = new StartCommandTask();
            task.mIntent = intent;
            task.mFlags = flags;
            task.mStartId = startId;
            return task;
        }

        void execute(Service realService, ClassLoader classLoader) {
            // The extras class loader is set to the plugin's loader, so Parcelable extras of
            // plugin classes can be unmarshalled; a null intent skips this step.
            if (mIntent != null) {
                mIntent.setExtrasClassLoader(classLoader);
            }
            realService.onStartCommand(mIntent, mFlags, mStartId);
        }
    }

    /**
     * Holds one transaction's arguments; create and execute are native.
     */
    private static class BinderTransactTask {
        Intent mIntent;
        int mCode;
        Parcel mData;
        Parcel mReply;
        int mFlags;

        static {
            // Runs once, when the class is first initialized, before any of its native methods can
            // be linked.
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        }

        public static native BinderTransactTask create(Intent intent, int code, Parcel data, Parcel reply, int flags);
        native void execute(Service realService, ClassLoader classLoader) throws RemoteException;
    }

    private class ProxyBinder extends Binder {
        /**
         * Volatile so a binder stored by one thread is seen by others on the unlocked fast path.
         */
        private volatile IBinder mIBinder;
        /**
         * One shared task per ProxyBinder; a FutureTask runs its callable only once, so concurrent
         * callers share a single onBind result.
         */
        private FutureTask<IBinder> mBindTask;
        private Intent mIntent;

        ProxyBinder(Intent intent) {
            mIntent = intent;
        }

        /**
         * The plugin service's binder, asked for on the main thread.
         */
        private IBinder getPluginBinder() throws Exception {
            if (mIBinder == null) {
                Service service = waitRealService();
                // No plugin service means no binder; callers treat null as an unhandled call.
                if (service == null) {
                    return null;
                }
                FutureTask<IBinder> bind;
                // Locking on this ProxyBinder ensures only one bind task is created.
                synchronized (this) {
                    if (mBindTask == null) {
                        mBindTask = new FutureTask<IBinder>(new ServiceBindCallable(mIntent, service));
                        // Off the main thread the task is posted to the main looper, so onBind
                        // runs there while this thread blocks in get below.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            mHandler.post(mBindTask);
                        }
                    }
                    bind = mBindTask;
                }
                // On the main thread the task runs inline, because posting it and then blocking on
                // get would stall the looper it needs; if another thread already posted it, the
                // posted run later does nothing.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    bind.run();
                }
                // If onBind threw, get rethrows it wrapped in an ExecutionException.
                mIBinder = bind.get();
            }
            return mIBinder;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder binder;
            try {
                binder = getPluginBinder();
            } catch (Exception e) {
                // Any failure, including an interrupted wait or an onBind exception, reaches the
                // caller as a RemoteException carrying the exception's text.
                throw new RemoteException(e.toString());
            }
            // Without a plugin binder the transaction reports false.
            return binder != null && binder.transact(code, data, reply, flags);
        }

        /**
         * In the same process the client gets the plugin's own interface.
         */
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Before creation succeeds it returns null without waiting, and AIDL's asInterface
            // then falls back to a transact-based proxy over this binder.
            if (!mInitSuccess) {
                return null;
            }
            try {
                IBinder binder = getPluginBinder();
                return binder == null ? null : binder.queryLocalInterface(descriptor);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Wraps the plugin service's onBind so it can run inside a FutureTask on the main thread.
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
