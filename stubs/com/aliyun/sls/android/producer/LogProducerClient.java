/*
 * Stand-in for the Aliyun log-service producer SDK (com.aliyun.sls.android.producer, a JNI
 * library that cannot run here): a small working replacement. See LogProducerClient.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Queues logs and, every packet timeout or once a packet is full, posts them as one JSON
 * document {__topic__, __tags__, __logs__} to http://<endpoint>/logstores/<logstore>/track with
 * the project, key id and token in headers. The callback gets LOG_PRODUCER_OK on a 2xx answer,
 * SEND_UNAUTHORIZED on 401/403 and SEND_NETWORK_ERROR otherwise. While the endpoint or logstore
 * is empty the logs stay queued and each packet timeout reports PARAMETERS_INVALID.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<JSONObject> queue = new ArrayList<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
        sender.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, config.packetTimeoutMs, config.packetTimeoutMs, TimeUnit.MILLISECONDS);
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        JSONObject entry = new JSONObject();
        entry.put("__time__", System.currentTimeMillis() / 1000);
        entry.putAll(log.content);
        boolean full;
        synchronized (queue) {
            queue.add(entry);
            full = queue.size() >= config.packetLogCount;
        }
        if (full) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            });
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send() {
        if (config.endpoint == null || config.endpoint.isEmpty() || config.logstore == null || config.logstore.isEmpty()) {
            // Nothing can be sent yet: the logs stay queued and the owner hears why, so it can
            // supply the address and credentials.
            boolean waiting;
            synchronized (queue) {
                waiting = !queue.isEmpty();
            }
            if (waiting && callback != null) {
                callback.onCall(LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.ordinal(), "", "endpoint or logstore is empty", 0, 0);
            }
            return;
        }
        JSONArray logs = new JSONArray();
        synchronized (queue) {
            logs.addAll(queue);
            queue.clear();
        }
        if (logs.isEmpty()) {
            return;
        }
        JSONObject group = new JSONObject();
        group.put("__topic__", config.topic);
        group.put("__tags__", config.tags);
        group.put("__logs__", logs);
        byte[] body = group.toJSONString().getBytes(StandardCharsets.UTF_8);
        int code = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.ordinal();
        String message = "";
        try {
            String base = config.endpoint.contains("://") ? config.endpoint : "http://" + config.endpoint;
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/logstores/" + config.logstore + "/track").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-log-project", config.project);
            connection.setRequestProperty("x-acs-accesskey-id", config.accessKeyId);
            connection.setRequestProperty("x-acs-security-token", config.securityToken);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status / 100 == 2) {
                code = LogProducerResult.LOG_PRODUCER_OK.ordinal();
            } else if (status == 401 || status == 403) {
                code = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.ordinal();
            }
            message = "HTTP " + status;
        } catch (Exception e) {
            message = String.valueOf(e);
        }
        if (callback != null) {
            callback.onCall(code, "", message, body.length, body.length);
        }
    }
}
