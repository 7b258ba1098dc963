/*
 * Describes one download: what to fetch, where to save it, how to check the result, and which
 * listener to notify, plus the lifecycle state the queue drives. Instances are made through the
 * nested Build class and then attached to a RequestQueue, which stamps the entry time. compareTo
 * orders requests by foreground flag, then priority, then index. Status starts as STARTED and
 * moves to PAUSED, CANCELED, COMPLETED or FAILED. finish reports the status to the listener and
 * releases a non-STARTED request from its queue, while resume resets the request and re-adds it.
 * Status changes use the instance lock.
 */
package com.taobao.downloader.api;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.downloader.impl.DownloadResponse;
import com.taobao.downloader.inner.IBaseLoaderListener;
import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.util.Map;

public class Request implements Comparable<Request> {

    /**
     * 请求url
     */
    public volatile String url;

    /**
     * 下载文件名
     */
    public volatile String name;

    /**
     * 下载文件存放地址
     */
    public volatile String cachePath;

    /**
     * 业务ID 用于区分业务线
     */
    public volatile String bizId;

    /**
     * 下载文件md5值 用于校验文件下载安全
     */
    public volatile String md5;

    /**
     * 下载文件期望大小 用于校验文件下载完成后实际大小是否一致
     */
    public volatile long size;

    /**
     * 标识Request的字符串
     */
    public volatile String tag;
    /**
     * 下载文件是否支持断点续传，默认支持
     */
    private volatile boolean supportRange = true;

    /**
     * 是否自动检测文件大小
     */
    private volatile boolean autoCheckSize = false;

    /**
     * 是否使用已下载的有效缓存文件 默认使用
     */
    public volatile boolean useCache = true;

    /**
     * httpConnection 是否跟随重定向
     */
    public volatile boolean followRedirects = true;

    /**
     * 请求的headers信息
     */
    public Map<String, String> headers;

    /**
     * 默认设置-请求方法
     */
    public volatile Method method = Method.GET;
    /**
     * 默认设置-请求体的类型
     */
    public volatile String bodyContentType;

    /**
     * 默认设置-请求体
     */
    public volatile byte[] body;

    /**
     * 默认设置-请求优先级
     */
    public volatile Priority priority = Priority.NORMAL;

    /**
     * 默认设置-请求所用网络环境
     */
    public volatile Network network = Network.MOBILE;

    /**
     * 重试策略，可通过 {@link Build#setRetryPolicy(IRetryPolicy)} 设置
     */
    public volatile IRetryPolicy retryPolicy;

    /**
     * 网络连接类型
     */
    public volatile Class<? extends INetConnection> netConnection;
    /**
     * 请求完成后的回调 若不需要回调则值为null
     */
    public volatile IBaseLoaderListener listener;

    /**
     * 进入RequestQueue的时间戳
     */
    private long enterQueueTime;

    /**
     * Request所加入的queue
     */
    private RequestQueue queue;

    /**
     * 是否在foreground优先下载
     * 如果是前台请求，则排序时会优先放在队列的前面
     * 默认 false
     */
    @Deprecated
    public volatile boolean foreground = false;

    /**
     * Built lazily by getSeq from groupId and index, and stays null until both are non-zero.
     */
    private String seq;

    /**
     * Request的顺序标记值
     * 同优先级时按此值排序
     * 默认值 0
     */
    int index = 0;
    /**
     * 当前活跃RequestQueue的id
     * 默认值 0
     */
    int groupId = 0;

    /**
     * 计数器
     */
    @Deprecated
    private int retryCount = 1;

    /**
     * Every new request starts as STARTED, so stop can pause it right away, but resume rejects it
     * until it has left that state.
     */
    private Status status = Status.STARTED;

    /**
     * Set through setIsNetworkLimit when a pause comes from network limits. finish passes it to
     * onPaused, and stop and reset clear it.
     */
    boolean networkLimit = false;

    public enum Method {
        GET, POST
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum Network {
        NONE, MOBILE, WIFI
    }

    public enum Status {
        STARTED, COMPLETED, PAUSED, CANCELED, FAILED
    }

    /**
     * Created with the request and kept across resumes. finish reads fromCache, errorCode and
     * errorMsg from it.
     */
    private DownloadResponse response = new DownloadResponse();

    public DownloadResponse getResponse() {
        return response;
    }

    /**
     * Synchronized so status reads and writes use the same lock as stop, resume, cancel and
     * finish.
     */
    public synchronized Status getStatus() {
        return this.status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Not synchronized, unlike status. finish reads the value when it reports a pause.
     */
    public void setIsNetworkLimit(boolean networkLimit) {
        this.networkLimit = networkLimit;
    }

    /**
     * 由下载地址、文件名和存放路径组成的唯一标识
     */
    public String getUniqueKey() {
        // Joins url, name and cachePath with single spaces, e.g. url "u", name "a.zip" and path
        // "/d" give "u a.zip /d". The StringBuilder constructor requires a non-null url.
        return new StringBuilder(url).append(" ").append(name).append(" ").append(cachePath).toString();
    }

    public long getEnterQueueTime() {
        return enterQueueTime;
    }

    void attachQueue(RequestQueue queue) {
        // Each call restamps enterQueueTime, which finish uses to compute the elapsed time passed
        // to onCompleted.
        this.queue = queue;
        this.enterQueueTime = System.currentTimeMillis();
    }

    /**
     * A negative result means this request sorts first. A foreground request beats a
     * non-foreground one whatever their priorities. After that a higher priority ordinal wins, and
     * equal priorities fall back to ascending index.
     */
    @Override
    public int compareTo(Request other) {
        //根据前后台优先级进行排序
        if (foreground && !other.foreground) {
            //前台优先
            return -1;
        }
        if (!foreground && other.foreground) {
            //前台优先
            return 1;
        }
        // A null priority counts as 0, the same as LOW.
        int myPriority = this.priority == null ? 0 : this.priority.ordinal();
        int theirPriority = other.priority == null ? 0 : other.priority.ordinal();
        //根据业务优先级进行排序
        if (myPriority == theirPriority) {
            // Example: both NORMAL with index 3 against 5 gives -2, so the lower index comes
            // first.
            return (index - other.index);
        } else {
            // The operands are reversed so that higher priorities sort first: HIGH (2) against
            // NORMAL (1) gives 1 - 2 = -1, which places HIGH first.
            return theirPriority - myPriority;
        }
    }

    boolean hasUrl() {
        return !TextUtils.isEmpty(this.url);
    }

    /**
     * 校验文件是否合法可写
     *
     * @return true 是  false 否
     */
    boolean isTargetWritable() {
        // An empty cachePath yields null, so the check fails. A directory that does not exist yet
        // counts as writable, but an existing plain file at that path does not.
        File cacheDir = !TextUtils.isEmpty(this.cachePath) ? new File(this.cachePath) : null;
        return !TextUtils.isEmpty(this.name) && cacheDir != null && (!cacheDir.exists() || cacheDir.isDirectory());
    }

    /**
     * 请求是否已经暂停或者取消
     *
     * @return true 暂停或者取消  false 非暂停和取消
     */
    public synchronized boolean checkIsPauseOrCancel() {
        // True for either early-ending state. COMPLETED, FAILED and STARTED return false.
        return this.status == Status.PAUSED || this.status == Status.CANCELED;
    }

    /**
     * 结束此次请求，并按状态回调listener
     */
    public synchronized void finish() {
        // Only a request that has left STARTED is removed from its queue. A STARTED request is not
        // removed, and the switch below falls to default, so no callback runs.
        if (status != Status.STARTED) {
            if (DLog.isPrintLog(1)) {
                DLog.d("Request", "finish", getSeq(), "status", status);
            }
            queue.finishRequest(this);
        }
        try {
            switch (status) {
                case COMPLETED:
                    // ILoaderListener is checked first and receives fromCache and the elapsed
                    // time. IEnLoaderListener also receives the absolute path of name under
                    // cachePath. Any other listener type only logs an error.
                    if (listener instanceof ILoaderListener) {
                        ((ILoaderListener) listener).onCompleted(response.fromCache,
                                System.currentTimeMillis() - enterQueueTime);
                        break;
                    }
                    if (listener instanceof IEnLoaderListener) {
                        ((IEnLoaderListener) listener).onCompleted(response.fromCache,
                                System.currentTimeMillis() - enterQueueTime,
                                new File(cachePath, name).getAbsolutePath());
                        break;
                    }
                    DLog.e("Request", "finish error as unknow type listener", getSeq());
                    break;
                case PAUSED:
                    // networkLimit tells the listener whether the pause came from network limits
                    // rather than from stop, which clears the flag.
                    listener.onPaused(networkLimit);
                    break;
                case CANCELED:
                    listener.onCanceled();
                    break;
                case FAILED:
                    listener.onError(response.errorCode, response.errorMsg);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Exceptions thrown from the callbacks are logged and swallowed, so a failing listener
            // does not propagate out of the switch.
            DLog.w("Request", "finish", getSeq(), e);
        }
    }

    /**
     * 【主动调用】暂停此次请求
     */
    @AnyThread
    public synchronized void stop() {
        // Only a STARTED request can be paused. Here the request is only marked PAUSED, and no
        // callback runs until finish reports it.
        if (status == Status.STARTED) {
            if (DLog.isPrintLog(1)) {
                DLog.d("Request", "stop", getSeq());
            }
            this.status = Status.PAUSED;
            // Clearing networkLimit marks this pause as caller-initiated when finish reports it.
            networkLimit = false;
        } else {
            DLog.w("Request", "stop", getSeq(), "illegal status", status);
        }
    }


    /**
     * 【主动调用】恢复此次请求，重新加入队列
     */
    @AnyThread
    public synchronized void resume() {
        // A running or canceled request cannot be resumed. PAUSED, COMPLETED and FAILED requests
        // can, so resume also restarts a finished request.
        if (status == Status.STARTED || status == Status.CANCELED) {
            DLog.w("Request", "resume", getSeq(), "illegal status", this.status);
            return;
        }
        if (DLog.isPrintLog(1)) {
            DLog.d("Request", "resume", getSeq());
        }
        // reset must run before add, so that the request goes back into the queue as STARTED with
        // networkLimit cleared.
        reset();
        queue.add(this);
    }

    /**
     * 【主动调用】取消此次请求
     */
    synchronized void cancel() {
        if (DLog.isPrintLog(2)) {
            DLog.i("Request", "cancel", getSeq());
        }
        // Sets CANCELED from any status without checking, unlike stop. The method is
        // package-private, so only code in this package can cancel a request.
        this.status = Status.CANCELED;
    }

    /**
     * Not synchronized itself; resume calls it while already holding the lock.
     */
    void reset() {
        status = Status.STARTED;
        networkLimit = false;
    }

    /**
     * 是否有可用缓存
     */
    boolean hasValidCache() {
        // When useCache is false, an existing file is never reused.
        if (!useCache) {
            return false;
        }
        // The cache is valid only when the file at cachePath/name exists and is non-empty, matches
        // size unless size is 0, and matches md5 ignoring case unless md5 is empty. Example: size
        // 1024 with a 1000-byte file fails, while size 0 accepts any length.
        File target = new File(cachePath, name);
        // Because && short-circuits, the file's MD5 is computed only after the existence and size
        // checks pass.
        return (target.exists() && target.length() > 0 &&
                (size == 0 || size == target.length()) &&
                (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.computeFileMD5(target))));
    }

    @Override
    public boolean equals(Object o) {
        // Equality stays identity-based, so two requests with the same url, name and path remain
        // distinct objects in collections.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out body, listener, retry policy and bizId.
        StringBuilder stringBuilder = new StringBuilder("Request{");
        stringBuilder.append("url:'").append(url).append('\'')
                .append(", name:'").append(name).append('\'')
                .append(", md5:'").append(md5).append('\'')
                .append(", tag:'").append(tag).append('\'')
                .append(", cachePath:'").append(cachePath).append('\'')
                .append(", supportRange:").append(supportRange)
                .append(", autoCheckSize:").append(autoCheckSize)
                .append(", useCache:").append(useCache)
                .append(", size:").append(size)
                .append(", headers:").append(headers)
                .append(", method:").append(method)

                .append(", priority:").append(priority)
                .append(", network:").append(network)
                .append('}');
        return stringBuilder.toString();
    }

    /**
     * 设置当前请求是否支持断点续传
     *
     * @param supportRange true 支持 false 不支持
     */
    public void setSupportRange(boolean supportRange) {
        this.supportRange = supportRange;
    }

    /**
     * 请求是否支持断点续传
     *
     * @return true 支持 false 不支持
     */
    public boolean isSupportRange() {
        return this.supportRange;
    }

    /**
     * 请求是否支持自动检测文件大小，减少size确认
     *
     * @return true 支持 false 不支持
     */
    public boolean isAutoCheckSize() {
        return this.autoCheckSize;
    }

    public String getSeq() {
        // Built once both groupId and index are non-zero, e.g. groupId 2 and index 7 give "2-7".
        // Before that getSeq returns null, and a non-empty seq is never rebuilt.
        if (TextUtils.isEmpty(seq) && index != 0 && groupId != 0) {
            seq = String.valueOf(groupId) + "-" + index;
        }
        return seq;
    }

    /**
     * The builder's defaults mirror Request's. The string setters ignore null or empty values, so
     * passing an empty string keeps the previous value.
     */
    public static class Build {
        private String url;
        private String name;
        private String md5;
        private long size;
        private String bizId;
        private String tag;
        private String cachePath;
        private boolean supportRange = true;
        private boolean autoCheckSize = false;
        private boolean useCache = true;
        private boolean followRedirects = true;
        private Map<String, String> headers;
        private Method method = Method.GET;
        private String bodyContentType;
        private byte[] body;
        private Priority priority = Priority.NORMAL;
        private Network network = Network.MOBILE;
        private IRetryPolicy retryPolicy;
        private IBaseLoaderListener listener;

        public Request build() {
            // Each build creates a new Request from the builder's current state. The headers,
            // body, retry policy and listener objects are shared, not copied, and netConnection is
            // left null.
            Request request = new Request();
            request.url = url;
            request.name = name;
            request.md5 = md5;
            request.size = size;
            request.bizId = bizId;
            request.tag = tag;
            request.cachePath = cachePath;
            request.supportRange = supportRange;
            request.autoCheckSize = autoCheckSize;
            request.useCache = useCache;
            request.followRedirects = followRedirects;
            request.headers = headers;
            request.method = method;
            request.bodyContentType = bodyContentType;
            request.body = body;
            request.priority = priority;
            request.network = network;
            request.retryPolicy = retryPolicy;
            request.listener = listener;
            return request;
        }


        /**
         * 设置请求url
         *
         * @param url
         */
        public Build setUrl(@NonNull String url) {
            // An empty url is ignored, so a builder that never gets a valid url builds a request
            // whose url stays null.
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            return this;
        }

        /**
         * 设置请求文件名
         *
         * @param name
         */
        public Build setName(@Nullable String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        /**
         * 设置请求文件md5校验值
         *
         * @param md5
         */
        public Build setMd5(@Nullable String md5) {
            if (!TextUtils.isEmpty(md5)) {
                this.md5 = md5;
            }
            return this;
        }

        /**
         * 设置请求文件期望大小
         * 默认为0 表示不校验大小
         *
         * @param size 文件size
         */
        public Build setSize(@IntRange(from = 0) long size) {
            // Not range-checked at runtime. A size of 0 tells hasValidCache to skip the size
            // check.
            this.size = size;
            return this;
        }

        /**
         * 设置此次请求的业务ID
         *
         * @param bizId 业务ID
         */
        public Build setBizId(@Nullable String bizId) {
            if (!TextUtils.isEmpty(bizId)) {
                this.bizId = bizId;
            }
            return this;
        }

        /**
         * 设置此次请求标记值
         *
         * @param tag 标记值
         */
        public Build setTag(@Nullable String tag) {
            if (!TextUtils.isEmpty(tag)) {
                this.tag = tag;
            }
            return this;
        }

        /**
         * 设置此次请求的下载路径
         *
         * @param path 路径
         */
        public Build setCachePath(@Nullable String path) {
            if (!TextUtils.isEmpty(path)) {
                cachePath = path;
            }
            return this;
        }

        /**
         * 设置是否支持断点续传，默认为true
         *
         * @param supportRange
         */
        public Build setSupportRange(boolean supportRange) {
            this.supportRange = supportRange;
            return this;
        }

        /**
         * 设置是否自动检测当前文件大小，默认为false
         *
         * @param autoCheckSize
         */
        public Build setAutoCheckSize(boolean autoCheckSize) {
            this.autoCheckSize = autoCheckSize;
            return this;
        }

        /**
         * 设置是否使用已下载的缓存文件
         * true 若已有有效缓存文件则直接使用 false 不使用缓存
         *
         * @param useCache true 使用 false 不使用
         */
        public Build setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * 设置是否允许重定向
         *
         * @param followRedirects true 允许 false 不允许
         */
        public Build setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /**
         * 设置请求的headers信息
         *
         * @param headers 添加的headers
         */
        public Build setHeaders(@Nullable Map<String, String> headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        /**
         * 设置默认的请求方法 默认为Method.GET
         *
         * @param method 请求方法
         */
        public Build setMethod(@Nullable Method method) {
            // Unlike priority and network, a null method is stored as given.
            this.method = method;
            return this;
        }

        /**
         * 设置默认的请求体的类型
         *
         * @param contentType 请求体类型
         */
        public Build setBodyContentType(@Nullable String contentType) {
            this.bodyContentType = contentType;
            return this;
        }

        /**
         * 设置请求体  default value is null.
         *
         * @param body 请求体
         */
        public Build setBody(@Nullable byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * 设置默认设置-请求优先级 默认值为Priority.NORMAL
         *
         * @param priority 请求优先级
         */
        public Build setPriority(@Nullable Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        /**
         * 设置默认设置-请求所用网络环境 默认值为Network.MOBILE
         *
         * @param networkEnv 请求网络环境
         */
        public Build setNetwork(@Nullable Network networkEnv) {
            if (networkEnv != null) {
                this.network = networkEnv;
            }
            return this;
        }

        /**
         * 设置重试策略
         *
         * @param retryPolicy 重试策略
         */
        public Build setRetryPolicy(@Nullable IRetryPolicy retryPolicy) {
            if (retryPolicy != null) {
                this.retryPolicy = retryPolicy;
            }
            return this;
        }

        /**
         * 设置请求完成后，如果需要回调则进行设置 否则不设
         */
        @Deprecated
        public Build setListener(@Nullable ILoaderListener iLoaderListener) {
            // Both overloads write the same field, so the last call wins. finish dispatches on the
            // listener's runtime type.
            this.listener = iLoaderListener;
            return this;
        }

        /**
         * 设置请求完成后，如果需要回调则进行设置 否则不设
         */
        public Build setListener(@Nullable IEnLoaderListener iEnLoaderListener) {
            this.listener = iEnLoaderListener;
            return this;
        }
    }

}
