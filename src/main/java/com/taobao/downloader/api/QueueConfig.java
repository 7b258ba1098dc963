/*
 * Queue-wide settings for a RequestQueue, assembled through the nested Build class. Build's
 * setters ignore null, empty or out-of-range values, so build always copies a complete set of
 * values. The fields are package-private, so only classes in this package can read or set them.
 * clampThreadPoolSize and initCachePath repair the thread count and the storage directory after
 * construction. initCachePath needs GlobalLoader.context to be set first.
 */
package com.taobao.downloader.api;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.DefaultRetryPolicy;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.impl.Md5FileNameGenerator;
import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;

import java.io.File;

public class QueueConfig {

    int threadPoolSize;
    boolean allowStop;
    String cachePath;
    Request.Network network;
    boolean autoResumeLimitReq;
    IFileNameGenerator fileNameGenerator;
    IRetryPolicy retryPolicy;
    /**
     * Holds a class rather than an instance of the connection type.
     */
    Class<? extends INetConnection> netConnection;

    private QueueConfig() {
    }


    /**
     * Falls back to 3 for any value outside 1..10, e.g. 0 or 12 becomes 3. Build already rejects
     * such values, so this matters only when the field is set directly within the package.
     */
    void clampThreadPoolSize() {
        if (threadPoolSize <= 0 || threadPoolSize > 10) {
            threadPoolSize = 3;
        }
    }

    /**
     * 初始化缓存路径
     */
    void initCachePath() {
        //context为空则抛异常
        if (GlobalLoader.context == null) {
            // Throws before any path is resolved, because both the external and the internal
            // fallback need the context.
            throw new RuntimeException("context is null");
        }
        //cachePath为空，尝试获取默认的外部存储路径
        if (TextUtils.isEmpty(cachePath)) {
            //外部存储路径可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // getExternalFilesDir(null) can return null even when storage is mounted, so the
                // null check leaves cachePath empty in that case.
                File cacheDir = GlobalLoader.context.getExternalFilesDir(null);
                if (cacheDir != null) {
                    cachePath = cacheDir.getAbsolutePath();
                }
            }
            //外部存储路径不可用，使用内部存储的files路径做缓存路径
            if (TextUtils.isEmpty(cachePath)) {
                // Reached when storage is not mounted or the external directory was null. A
                // cachePath that was set explicitly is never replaced.
                cachePath = GlobalLoader.context.getFilesDir().getAbsolutePath();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("QueueConfig{");
        // retryPolicy and netConnection are dereferenced here, so both must be non-null. Build's
        // defaults provide that.
        stringBuilder.append("threadPoolSize=").append(threadPoolSize)
                .append(", allowStop=").append(allowStop)
                .append(", cachePath='").append(cachePath).append('\'')
                .append(", network=").append(network)
                .append(", autoResumeLimitReq=").append(autoResumeLimitReq)
                .append(", retryPolicy='").append(retryPolicy.getRetryCount()).append('-').append(retryPolicy.getConnectTimeout()).append('-').append(retryPolicy.getReadTimeout()).append('\'')
                .append(", netConnection=").append(netConnection.getSimpleName())
                .append('}');
        return stringBuilder.toString();
    }

    public static class Build {

        /**
         * These defaults apply when a setter is never called or rejects its argument: 3 threads, a
         * stoppable queue, and an empty cachePath that initCachePath resolves later. They also set
         * mobile network, no auto-resume, Md5FileNameGenerator, DefaultRetryPolicy and
         * DefaultHurlNetConnection.
         */
        private int threadPoolSize = 3;
        private boolean allowStop = true;
        private String cachePath = "";
        private Request.Network network = Request.Network.MOBILE;
        private boolean autoResumeLimitReq = false;
        private IFileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private IRetryPolicy retryPolicy = new DefaultRetryPolicy();
        private Class<? extends INetConnection> netConnection = DefaultHurlNetConnection.class;

        /**
         * 生成QueueConfig对象
         *
         * @return QueueConfig
         */
        public QueueConfig build() {
            // Copies the builder's current values into a fresh config. The builder keeps its
            // state, so it can build more configs, and later setter calls do not change a config
            // already built. The retry policy and file name generator objects are shared, not
            // copied.
            QueueConfig config = new QueueConfig();
            config.threadPoolSize = threadPoolSize;
            config.allowStop = allowStop;
            config.cachePath = cachePath;
            config.network = network;
            config.autoResumeLimitReq = autoResumeLimitReq;
            config.fileNameGenerator = fileNameGenerator;
            config.retryPolicy = retryPolicy;
            config.netConnection = netConnection;
            return config;
        }

        /**
         * 设置请求队列并发线程数
         * 取值 [1-10] 默认值 3
         *
         * @param size 线程数
         */
        public Build setThreadPoolSize(@IntRange(from = 1, to = 10) int size) {
            // Out-of-range sizes are ignored silently and the previous value stays, e.g.
            // setThreadPoolSize(0) keeps 3.
            if (size >= 1 && size <= 10) {
                this.threadPoolSize = size;
            }
            return this;
        }

        /**
         * 设置queue是否允许停止
         * 默认值 true
         *
         * @param allow 是否允许
         */
        public Build setAllowStop(boolean allow) {
            this.allowStop = allow;
            return this;
        }

        /**
         * 设置queue默认网络
         * 默认值 MOBILE
         *
         * @param network 指定网络
         */
        public Build setNetwork(@Nullable Request.Network network) {
            if (network != null) {
                this.network = network;
            }
            return this;
        }

        /**
         * 设置受网络限制的请求是否自动恢复
         * 默认值 false
         *
         * @param autoResumeLimitReq resume方式
         */
        public Build setAutoResumeLimitReq(boolean autoResumeLimitReq) {
            this.autoResumeLimitReq = autoResumeLimitReq;
            return this;
        }

        /**
         * 设置默认重试策略
         * 默认 DefaultRetryPolicy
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
         * 设置网络连接类型
         *
         * @param netConnectionCls 连接器类型
         */
        public Build setNetworkConnection(@Nullable Class<? extends INetConnection> netConnectionCls) {
            if (netConnectionCls != null) {
                this.netConnection = netConnectionCls;
            }
            return this;
        }

        /**
         * 设置文件命名创建器
         * 默认 {@link Md5FileNameGenerator}
         *
         * @param fileNameGenerator 文件命名创建器
         */
        public Build setFileNameGenerator(@Nullable IFileNameGenerator fileNameGenerator) {
            if (fileNameGenerator != null) {
                this.fileNameGenerator = fileNameGenerator;
            }
            return this;
        }

        /**
         * 设置默认下载文件存放路径
         *
         * @param path 地址
         */
        public Build setCachePath(@Nullable String path) {
            // A null or empty path keeps the current value, so the empty default is left for
            // initCachePath to replace.
            if (!TextUtils.isEmpty(path)) {
                cachePath = path;
            }
            return this;
        }
    }

}
