/*
 * Queues download requests and runs them in two stages. add fills unset request fields from the
 * queue config, rejects bad, paused, foreign or duplicate requests, and puts the rest on a
 * priority queue. A single dispatch thread, started by start, takes each request: it finishes the
 * request at once if it is paused, cancelled or already cached, and otherwise hands it to a
 * fixed-size network pool as a NetworkTask. finishRequest releases a request's duplicate keys and
 * may park network-limited paused requests for later resumption. When the config allows it, stop
 * shuts both executors down for good.
 */
package com.taobao.downloader.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.taobao.downloader.engine.NetworkTask;
import com.taobao.downloader.impl.DefaultEnLoaderListener;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    /**
     * Numbers queues from 1 upward; because a queue's seq is never 0, a request groupId of 0 can
     * mean not yet bound to any queue.
     */
    private static final AtomicInteger     queueSeqCounter = new AtomicInteger(0);
    /**
     * Static, so a (url+name+path) key held by a request in any queue blocks the same key in every
     * other queue until finishRequest removes it; guarded by synchronizing on the set itself.
     */
    private static final Set<String>       uniqueKeys      = new HashSet();
    /**
     * Copied from config.allowStop at construction; while it is false, stop only logs.
     */
    private              boolean           stopAllowed     = false;
    int queueSeq = 0;
    private final AtomicBoolean                         started           = new AtomicBoolean(false);
    /**
     * Per-queue counter for request index values, starting at 1.
     */
    private final AtomicInteger                         requestSeqCounter = new AtomicInteger(0);
    /**
     * Requests added and not yet finished, compared by Request equality; this guards against
     * adding the same object twice.
     */
    private final Set<Request>                          activeRequests     = new HashSet();
    /**
     * Paused requests held back by a network limit; filled only when config.autoResumeLimitReq is
     * set.
     */
    private final Set<Request>                          autoResumeRequests = new HashSet();
    /**
     * Waiting requests, taken in the order Request's own comparison defines; add fills it and the
     * single DispatchLoop drains it.
     */
    final PriorityBlockingQueue<Request> dispatchQueue = new PriorityBlockingQueue();
    private final ExecutorService dispatchExecutor;
    /**
     * Fixed-size pool that runs NetworkTask instances; its work queue is also a
     * PriorityBlockingQueue.
     */
    final ThreadPoolExecutor      networkExecutor;
    private QueueConfig config;

    public static Object obj = null;

    public RequestQueue(@NonNull Context context){
        this(context, (QueueConfig)null);
    }

    public RequestQueue(@NonNull Context context, @Nullable QueueConfig queueConfig){
        this(context, queueConfig, -99);
    }

    @Deprecated
    public RequestQueue(Context context, int threadPoolSize){
        this(context, (QueueConfig)null, threadPoolSize);
    }

    /**
     * A threadPoolSize of -99 means no size was given, so the config's own value is kept; any
     * other value overrides it before clamping. The context is stored globally and then checked,
     * so a null context throws before any executor exists.
     */
    private RequestQueue(Context context, QueueConfig queueConfig, int threadPoolSize) {
        GlobalLoader.setContext(context);
        if(GlobalLoader.context == null) {
            throw new RuntimeException("context is null");
        } else if(queueConfig == null) {
            this.config = (new QueueConfig.Build()).build();
        } else {
            this.config = queueConfig;
        }

        if(threadPoolSize != -99) {
            this.config.threadPoolSize = threadPoolSize;
        }

        this.config.clampThreadPoolSize();
        this.config.initCachePath();
        this.stopAllowed = this.config.allowStop;
        // Each new queue takes the next global sequence number, e.g. the third queue built gets 3.
        this.queueSeq = queueSeqCounter.incrementAndGet();
        if(DLog.isPrintLog(2)) {
            DLog.i("RequestQueue", "new", this.getQueueSeq(), new Object[]{"queueConfig", this.config});
        }

        // One thread only, so requests leave dispatchQueue one at a time in its priority order.
        this.dispatchExecutor = Executors.newSingleThreadExecutor(new TBThreadFactory(LogMessageBuilder.of("TBLoader-Dispatch").append(queueSeqCounter.get()).toString()));
        threadPoolSize = this.config.threadPoolSize;
        this.networkExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), new RequestQueue.TBThreadFactory(LogMessageBuilder.of("TBLoader-Network").append(this.queueSeq).toString()));
        // With core thread timeout on, even core threads end after 180 seconds idle and are
        // recreated on demand.
        this.networkExecutor.setKeepAliveTime(180L, TimeUnit.SECONDS);
        this.networkExecutor.allowCoreThreadTimeOut(true);
    }

    String getQueueSeq() {
        return String.valueOf(this.queueSeq);
    }

    /**
     * Releases the request's unique key and active slot so the same download can be added again.
     * With autoResumeLimitReq, the request is removed from the auto-resume set and put back only
     * if it ended paused with networkLimit set, so the set never keeps finished requests or those
     * paused without that flag.
     */
    void finishRequest(Request request) {
        synchronized(uniqueKeys) {
            uniqueKeys.remove(request.getUniqueKey());
        }

        synchronized(this.activeRequests) {
            this.activeRequests.remove(request);
        }

        if(this.config.autoResumeLimitReq) {
            synchronized(this.autoResumeRequests) {
                this.autoResumeRequests.remove(request);
                if(request.getStatus() == Request.Status.PAUSED && request.networkLimit) {
                    if(DLog.isPrintLog(2)) {
                        DLog.i("RequestQueue", "finish", request.getSeq(), new Object[]{"add to auto resume list util network become to wifi."});
                    }

                    this.autoResumeRequests.add(request);
                }
            }
        }
    }

    /**
     * Fills every unset field from the config before validating, so the checks see the final
     * values: listener, name, cache path, priority NORMAL, network, retry policy and connection.
     * Failures are reported through the listener's onError and the request is not queued. If the
     * queue is stopped or the url is missing, only a log is written.
     */
    @AnyThread
    public void add(@NonNull Request request) {
        boolean duplicate;
        if(!this.dispatchExecutor.isShutdown() && !this.networkExecutor.isShutdown()) {
            if(request != null && request.hasUrl()) {
                if(request.listener == null) {
                    request.listener = new DefaultEnLoaderListener();
                }

                if(TextUtils.isEmpty(request.name)) {
                    request.name = this.config.fileNameGenerator.generate(request.url);
                }

                if(TextUtils.isEmpty(request.cachePath)) {
                    request.cachePath = this.config.cachePath;
                }

                if(request.priority == null) {
                    request.priority = Request.Priority.NORMAL;
                }

                if(request.network == null) {
                    request.network = this.config.network;
                }

                if(request.retryPolicy == null) {
                    request.retryPolicy = this.config.retryPolicy;
                }

                if(request.netConnection == null) {
                    request.netConnection = this.config.netConnection;
                }

                if(!request.isTargetWritable()) {
                    request.listener.onError(-20, "param is illegal.");
                    DLog.e("RequestQueue", "add fail", request.getSeq(), new Object[]{"reason", "param is illegal."});
                    return;
                }

                if(request.getStatus() == Request.Status.PAUSED) {
                    request.listener.onError(-21, "request is paused, please resume() first.");
                    DLog.w("RequestQueue", "add fail", request.getSeq(), new Object[]{"reason", "request is paused, please resume() first."});
                    return;
                }

                // A request keeps the seq of the first queue it joined, so adding it to another
                // queue fails. E.g. groupId 2 into queue 3 is refused, while re-adding it to queue
                // 2 is accepted.
                if(request.groupId != 0 && request.groupId != this.queueSeq) {
                    request.listener.onError(-22, "request is already exist last queue.");
                    DLog.w("RequestQueue", "add fail", request.getSeq(), new Object[]{"curQueueSeq", Integer.valueOf(this.queueSeq), "reason", "request is already exist last queue."});
                    return;
                }

                if(request.groupId == 0) {
                    request.groupId = this.queueSeq;
                }

                // The index is assigned once and kept across re-adds.
                if(request.index == 0) {
                    request.index = this.requestSeqCounter.incrementAndGet();
                }

                // The object check comes first; the key check below covers different objects for
                // the same target.
                synchronized(this.activeRequests) {
                    if(this.activeRequests.contains(request)) {
                        request.listener.onError(-23, "exist another same request obj.");
                        DLog.w("RequestQueue", "add fail", request.getSeq(), new Object[]{"reason", "exist another same request obj."});
                        return;
                    }

                    this.activeRequests.add(request);
                }

                request.attachQueue(this);
                // State and response are reset before queuing so a re-added request starts fresh.
                request.reset();
                request.getResponse().reset();
                if(DLog.isPrintLog(1)) {
                    DLog.d("RequestQueue", "add", request.getSeq(), new Object[]{"request", request});
                }

                duplicate = false;
                // Key registration and enqueue happen under the same lock, so two threads adding
                // the same key cannot both enqueue.
                synchronized(uniqueKeys) {
                    if(uniqueKeys.contains(request.getUniqueKey())) {
                        request.listener.onError(-23, "exist another same (url+name+path) request.");
                        DLog.w("RequestQueue", "add fail", request.getSeq(), new Object[]{"reason", "exist another same (url+name+path) request."});
                        duplicate = true;
                    } else {
                        uniqueKeys.add(request.getUniqueKey());
                        this.dispatchQueue.add(request);
                    }
                }

                // The request was registered as active above; on a key clash that entry is undone
                // so it does not block a later add.
                if(duplicate) {
                    synchronized(this.activeRequests) {
                        this.activeRequests.remove(request);
                    }
                }

            } else {
                DLog.e("RequestQueue", "add fail", request != null?request.getSeq():null, new Object[]{"reason", "request url is null."});
            }
        } else {
            DLog.w("RequestQueue", "add fail as queue already stop", request != null?request.getSeq():null, new Object[]{"mDispatchExecutor", Boolean.valueOf(this.dispatchExecutor.isTerminated()), "mNetworkExecutor", Boolean.valueOf(this.networkExecutor.isTerminated())});
        }
    }

    /**
     * Calls resume on each held request while holding the set's lock. Entries are not removed
     * here; they leave through finishRequest or cancel.
     */
    void resumeAutoResumeRequests() {
        if(this.config.autoResumeLimitReq) {
            synchronized(this.autoResumeRequests) {
                if(this.autoResumeRequests.size() <= 0) {
                    return;
                }

                if(DLog.isPrintLog(1)) {
                    DLog.d("RequestQueue", "autoResumeLimitReqs", this.getQueueSeq(), new Object[]{"auto resume all (network limit) request.size", Integer.valueOf(this.autoResumeRequests.size())});
                }

                Iterator iterator = this.autoResumeRequests.iterator();

                while(iterator.hasNext()) {
                    Request request = (Request)iterator.next();
                    request.resume();
                }
            }
        }

    }

    @AnyThread
    public void cancel(@NonNull Request request) {
        if(request == null) {
            return;
        }

        // Removed first so a cancelled request is not resumed later.
        if(this.config.autoResumeLimitReq) {
            synchronized(this.autoResumeRequests) {
                this.autoResumeRequests.remove(request);
            }
        }

        request.cancel();
    }

    /**
     * An empty or null tag cancels nothing.
     */
    public void cancelAll(@NonNull String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }

        this.cancelIf(new TagFilter(this, tag));
    }

    @Deprecated
    public void setRueueConfig(QueueConfig queueConfig) {
        if(queueConfig == null) {
            return;
        }

        DLog.w("RequestQueue", "@Deprecated setRueueConfig", this.getQueueSeq(), new Object[]{"queueConfig", queueConfig});
        queueConfig.initCachePath();
        queueConfig.clampThreadPoolSize();
        this.config = queueConfig;
        if(this.config.autoResumeLimitReq) {
            ReqQueueReceiver.addReqQueue(this);
        }

    }

    /**
     * compareAndSet ensures only one DispatchLoop is ever submitted; requests added before start
     * wait in dispatchQueue until then.
     */
    public void start() {
        if(!this.dispatchExecutor.isShutdown() && !this.networkExecutor.isShutdown()) {
            if(this.started.compareAndSet(false, true)) {
                if(DLog.isPrintLog(2)) {
                    DLog.i("RequestQueue", "start", this.getQueueSeq(), new Object[]{"threadPoolSize", Integer.valueOf(this.networkExecutor.getCorePoolSize())});
                }

                if(this.config.autoResumeLimitReq) {
                    ReqQueueReceiver.addReqQueue(this);
                }

                this.dispatchExecutor.execute(new DispatchLoop(this));
            } else {
                DLog.w("RequestQueue", "start fail", this.getQueueSeq(), new Object[]{"reason", "already started"});
            }

        } else {
            DLog.w("RequestQueue", "start fail", this.getQueueSeq(), new Object[]{"reason", "already stoped"});
        }
    }

    /**
     * shutdownNow interrupts the dispatch thread blocked in take, which ends the loop. The network
     * pool uses shutdown, so running and already queued tasks still complete while new ones are
     * refused. After this, add and start only log.
     */
    public synchronized void stop() {
        if(!this.stopAllowed) {
            DLog.w("RequestQueue", "stop", this.getQueueSeq(), new Object[]{"not allow"});
        } else {
            DLog.w("RequestQueue", "stop", this.getQueueSeq(), new Object[]{"cann\'t start/add to queue again"});
            if(this.dispatchExecutor != null) {
                this.dispatchExecutor.shutdownNow();
            }

            if(this.networkExecutor != null) {
                this.networkExecutor.shutdown();
            }

            if(this.config.autoResumeLimitReq) {
                ReqQueueReceiver.removeReqQueue(this);
            }

            DLog.w("RequestQueue", "stop completed", this.getQueueSeq(), new Object[0]);
        }
    }

    /**
     * Holds the activeRequests lock while applying the filter and calling cancel on each match.
     */
    private void cancelIf(RequestQueue.RequestFilter filter) {
        synchronized(this.activeRequests) {
            Iterator iterator = this.activeRequests.iterator();

            while(iterator.hasNext()) {
                Request request = (Request)iterator.next();
                if(filter.apply(request)) {
                    this.cancel(request);
                }
            }

        }
    }

    static {
        DLog.i("RequestQueue", "clinit", (Object)null, new Object[]{"sdkVersion", "3.0.1.7-mini-SNAPSHOT"});
        LoaderUtil.invokeStaticMethod("com.taobao.downloader.adapter.TBDownloadAdapter", "init", null);
    }

    /**
     * Gives every thread of one executor the same name; priority 5 is Thread.NORM_PRIORITY.
     */
    private class TBThreadFactory implements ThreadFactory {
        String threadName;

        TBThreadFactory(String n) {
            this.threadName = n;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, this.threadName);
            t.setPriority(5);
            return t;
        }
    }

    /**
     * Runs on the dispatch thread until interrupted, blocking in take while the queue is empty.
     */
    private static class DispatchLoop implements Runnable {
        final RequestQueue queue;

        DispatchLoop(RequestQueue q) {
            this.queue = q;
        }

        @Override
        public void run() {
            try {
                while(true) {
                    Request request = this.queue.dispatchQueue.take();
                    if(request != null) {
                        // Paused or cancelled requests are finished without any network work.
                        if(request.checkIsPauseOrCancel()) {
                            DLog.w("RequestQueue", "dispatch break", request.getSeq(), new Object[0]);
                            request.finish();
                        } else if(request.hasValidCache()) {
                            if(DLog.isPrintLog(2)) {
                                DLog.i("RequestQueue", "dispatch end", request.getSeq(), new Object[]{"reason", "request hit target file cache"});
                            }

                            // A valid cached file completes the request with fromCache set,
                            // skipping the network pool.
                            request.setStatus(Request.Status.COMPLETED);
                            request.getResponse().fromCache = true;
                            request.finish();
                        } else if(this.queue.networkExecutor.isShutdown()) {
                            request.listener.onError(-23, "request queue is already stop.");
                            DLog.w("RequestQueue", "dispatch fail", request.getSeq(), new Object[]{"reason", "request queue is already stop."});
                        } else {
                            // Submitting under the queue's monitor keeps this call from
                            // interleaving with the synchronized stop.
                            synchronized(this.queue) {
                                this.queue.networkExecutor.execute(new NetworkTask(request));
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                DLog.w("RequestQueue", "dispatch", this.queue.getQueueSeq(), new Object[]{"exit as InterruptedException"});
            }
        }
    }

    /**
     * Matches the requests of one tag, for cancelAll.
     */
    private static class TagFilter implements RequestQueue.RequestFilter {
        final RequestQueue queue;
        final String tag;

        TagFilter(RequestQueue q, String tag) {
            this.queue = q;
            this.tag = tag;
        }

        @Override
        public boolean apply(Request request) {
            // Requests with a null tag never match; cancelAll has already rejected an empty tag.
            return tag.equals(request.tag);
        }
    }

    /**
     * Predicate used by cancelIf to pick which active requests to cancel.
     */
    public interface RequestFilter {
        boolean apply(Request request);
    }
}
