/*
 * Stand-in for the vendor EMAS log sender (com.alibaba.sdk.android.emas.EmasSender): a small
 * working replacement. Records are queued and posted as a JSON array to http://<host>/emas,
 * where host is the one the builder is given (AlicloudCommonAnalytics reads it from a setting).
 * Only the members the tree calls are here; the builder keeps the tree's obfuscated names.
 */
package com.alibaba.sdk.android.emas;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmasSender {
    private final cga_2 config;
    private final List<JSONObject> pending = new ArrayList<>();
    private volatile String userNick;

    private EmasSender(cga_2 config) {
        this.config = config;
        this.userNick = config.userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * Queues one record; with auto flush on, a full batch is sent at once.
     */
    public void cga(long timestamp, String page, int eventId, String arg1, String arg2, String arg3,
                    Map<String, String> ext) {
        JSONObject record = new JSONObject();
        record.put("timestamp", timestamp);
        record.put("page", page);
        record.put("eventId", eventId);
        record.put("arg1", arg1);
        record.put("arg2", arg2);
        record.put("arg3", arg3);
        record.put("ext", ext);
        record.put("userNick", userNick);
        boolean full;
        synchronized (pending) {
            pending.add(record);
            full = pending.size() >= Math.max(1, config.batchSize);
        }
        if (config.autoFlush && full) {
            flush();
        }
    }

    /**
     * Sends every queued record on a background thread, trying up to retryTimes + 1 times.
     */
    public void flush() {
        final JSONArray batch = new JSONArray();
        synchronized (pending) {
            batch.addAll(pending);
            pending.clear();
        }
        if (batch.isEmpty() || config.host == null || config.host.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                body.put("appKey", config.appKey);
                body.put("appId", config.appId);
                body.put("appVersion", config.appVersion);
                body.put("channel", config.channel);
                body.put("bizType", config.bizType);
                body.put("records", batch);
                byte[] data = body.toJSONString().getBytes(StandardCharsets.UTF_8);
                for (int attempt = 0; attempt <= Math.max(0, config.retryTimes); attempt++) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + config.host + "/emas").openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(data);
                        }
                        int code = connection.getResponseCode();
                        connection.disconnect();
                        if (code / 100 == 2) {
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "EmasSender").start();
    }

    /**
     * Builder: cge application, Ua appKey, Va appId, Xa appVersion, Wa appSecret, Ta host,
     * cgw debug, Ya channel, _a biz type, Za user nick, cgx auto flush, k batch size,
     * cgz encrypted, n retry times, md build.
     */
    public static class cga_2 {
        Application application;
        String appKey;
        String appId;
        String appVersion;
        String appSecret;
        String host;
        boolean debug;
        String channel;
        String bizType;
        String userNick;
        boolean autoFlush;
        int batchSize;
        boolean encrypted;
        int retryTimes;

        public cga_2 cge(Application application) { this.application = application; return this; }

        public cga_2 Ua(String appKey) { this.appKey = appKey; return this; }

        public cga_2 Va(String appId) { this.appId = appId; return this; }

        public cga_2 Xa(String appVersion) { this.appVersion = appVersion; return this; }

        public cga_2 Wa(String appSecret) { this.appSecret = appSecret; return this; }

        public cga_2 Ta(String host) { this.host = host; return this; }

        public cga_2 cgw(boolean debug) { this.debug = debug; return this; }

        public cga_2 Ya(String channel) { this.channel = channel; return this; }

        public cga_2 _a(String bizType) { this.bizType = bizType; return this; }

        public cga_2 Za(String userNick) { this.userNick = userNick; return this; }

        public cga_2 cgx(boolean autoFlush) { this.autoFlush = autoFlush; return this; }

        public cga_2 k(int batchSize) { this.batchSize = batchSize; return this; }

        public cga_2 cgz(boolean encrypted) { this.encrypted = encrypted; return this; }

        public cga_2 n(int retryTimes) { this.retryTimes = retryTimes; return this; }

        public EmasSender md() { return new EmasSender(this); }
    }
}
