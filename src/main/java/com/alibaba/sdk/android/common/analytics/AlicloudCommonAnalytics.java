/*
 * Collects app events, each a category, a name and optional named values, turns them into JSON
 * text and hands them to an EmasSender built once from AnalyticsBuilder settings. The three
 * commitEvent overloads check the category and name, fall back to the no-argument form when
 * nothing is attached, and pass the JSON to sendAnomaly, which adds the business id and the SDK
 * version as extra fields. The constructor is private, so the builder is the only way to get an
 * instance. flush and setUserNick forward straight to the sender.
 */
package com.alibaba.sdk.android.common.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.emas.EmasSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云通用跟踪器
 */
public class AlicloudCommonAnalytics {
    /**
     * Sent as the event type of every record, and used as the prefix of the name given to the
     * sender's builder.
     */
    private static final int anomalyType = 0xFFE1;
    private EmasSender sender;
    /**
     * Starts as "anomaly"; the constructor appends "_" and the builder's bizId, so bizId "shop"
     * gives "anomaly_shop", which also goes out in every record under _aliyun_biz_id.
     */
    private String mBizId = "anomaly";

    /**
     * 提交无参数到服务端
     *
     * @param category 事件分类
     * @param eventName 事件名
     * @return true表示成功，false表示失败
     */
    public boolean commitEvent(String category, String eventName) {
        // A null or empty category or name rejects the event before any JSON is built; sendAnomaly
        // returns nothing, so true only means the event was handed on.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(eventName)) {
            return false;
        }
        sendAnomaly(category, buildEventOnlyJson(eventName));
        return true;
    }

    /**
     * 提交一个参数到服务端
     *
     * @param category 事件分类
     * @param eventName 事件名
     * @param argName 参数名
     * @param value 参数值，数值和布尔值原样保存，其它类型转为JSON字符串
     * @return true表示成功，false表示失败
     */
    public boolean commitEvent(String category, String eventName, String argName, Object value) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(eventName)) {
            return false;
        }
        // The plain event is sent only when both the name and the value are missing; a name with a
        // null value, or a value with an empty name, still takes the argument path, where an empty
        // name leaves bizData as {}.
        if (TextUtils.isEmpty(argName) && value == null) {
            return commitEvent(category, eventName);
        }
        sendAnomaly(category, buildEventJson(eventName, argName, value));
        return true;
    }

    /**
     * 提交多个参数到服务端
     *
     * @param category 事件分类
     * @param eventName 事件名
     * @param map 保存所有参数的map
     * @return true表示成功，false表示失败
     */
    public boolean commitEvent(String category, String eventName, Map<String, Object> map) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(eventName)) {
            return false;
        }
        // A null or empty map sends the same JSON as the no-argument overload.
        if (map == null || map.isEmpty()) {
            return commitEvent(category, eventName);
        }
        sendAnomaly(category, buildEventJsonWithMap(eventName, map));
        return true;
    }

    /**
     * 手动发送数据
     */
    public void flush() {
        sender.flush();
    }

    /**
     * 设置用户名称
     */
    public void setUserNick(String userNick) {
        sender.setUserNick(userNick);
    }

    /**
     * 使用{@link AnalyticsBuilder}来创建跟踪器实例
     */
    private AlicloudCommonAnalytics(AnalyticsBuilder builder) {
        if (!TextUtils.isEmpty(builder.bizId)) {
            // The field is already "anomaly", so the builder's id is appended to it rather than
            // replacing it.
            mBizId += "_" + builder.bizId;
        }
        // appKey is passed twice, once as given and once with "@android" appended, so a null
        // appKey becomes the text "null@android". The stream name is the decimal form of
        // anomalyType, then "_" and mBizId, for example that number followed by "_anomaly_shop".
        this.sender = new EmasSender.cga_2().cge(builder.application)
                .Ua(builder.appKey)
                .Va(builder.appKey + "@android")
                .Xa(builder.appVersion)
                .Wa(builder.appSecret)
                .Ta(builder.host)
                .cgw(builder.debug)
                .Ya(builder.channel)
                ._a(anomalyType + (TextUtils.isEmpty(mBizId) ? "" : "_" + mBizId))
                .Za(builder.userNick)
                .cgx(builder.autoFlush)
                .k(builder.batchSize)
                .cgz(builder.encrypted)
                .n(builder.retryTimes)
                .md();
    }

    private void sendAnomaly(String event, String args) {
        // Fields added to every record next to the event JSON; a new map is built for each call.
        Map<String, String> map = new HashMap<String, String>();
        String anomalyVersion = "1.3.0";
        map.put("_aliyun_biz_id", mBizId);
        map.put("_aliyun_anomaly_sdk_version", anomalyVersion);
        sender.cga(System.currentTimeMillis(), "", anomalyType, event, args, null, map);
    }

    private String buildEventOnlyJson(String eventName) {
        return buildEventJson(eventName, null, null);
    }

    /**
     * Builds {"event": name, "bizData": {valueName: {"value": value}}}; with an empty valueName
     * the inner entry is left out and bizData stays {}.
     */
    private String buildEventJson(String eventName, String valueName, Object value) {
        JSONObject event = new JSONObject();
        event.put("event", eventName);
        JSONObject bizData = new JSONObject();
        event.put("bizData", bizData);
        putBizValue(bizData, valueName, value);
        return event.toJSONString();
    }

    private String buildEventJsonWithMap(String eventName, Map<String, Object> map) {
        JSONObject event = new JSONObject();
        event.put("event", eventName);
        JSONObject bizData = new JSONObject();
        event.put("bizData", bizData);
        // Each map entry becomes its own entry in bizData; a null or empty key is skipped by
        // putBizValue.
        for (String key : map.keySet()) {
            putBizValue(bizData, key, map.get(key));
        }
        return event.toJSONString();
    }

    private void putBizValue(JSONObject bizData, String valueName, Object value) {
        if (TextUtils.isEmpty(valueName)) {
            return;
        }
        JSONObject bizValue = new JSONObject();
        bizData.put(valueName, bizValue);
        // Numbers and booleans keep their JSON type, so 3 becomes {"value":3}; anything else is
        // converted by fastjson and stored as text, so a List of 1 and 2 becomes the string
        // "[1,2]".
        if (value instanceof Number) {
            bizValue.put("value", value);
        } else if (value instanceof Boolean) {
            bizValue.put("value", value);
        } else {
            bizValue.put("value", String.valueOf(JSON.toJSON(value)));
        }
    }

    public static class AnalyticsBuilder {
        private Application application;
        private String appKey;
        private String appVersion;
        private String appSecret;
        private String bizId;
        private String channel;
        private String userNick;
        /**
         * The alicloud.analytics.host system property, read when each builder is created, replaces
         * this default host; setHost overrides both.
         */
        private String host = System.getProperty("alicloud.analytics.host", "adash-emas.cn-hangzhou.aliyuncs.com");
        /**
         * Defaults used when the matching setter is not called; none of the setters checks its
         * value.
         */
        private int batchSize = 20;
        private boolean encrypted = false;
        private boolean autoFlush = true;
        private boolean debug = false;
        private int retryTimes = 0;

        public AnalyticsBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public AnalyticsBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AnalyticsBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public AnalyticsBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AnalyticsBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public AnalyticsBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置自定义业务ID（可选）
         */
        public AnalyticsBuilder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /**
         * 设置用户名称（可选）
         */
        public AnalyticsBuilder setUserNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        /**
         * 设置批量方式提交日志的条数（可选）
         */
        public AnalyticsBuilder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /**
         * @param debug :是否开启调试模式（可选）
         */
        public AnalyticsBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * @param autoFlush：是否开启自动发送日志（可选）
         */
        public AnalyticsBuilder setAutoFlush(boolean autoFlush) {
            this.autoFlush = autoFlush;
            return this;
        }

        /**
         * 是否对日志进行签名（可选）
         */
        public AnalyticsBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * 设置将日志上传到服务端时失败后的重试次数（可选）
         */
        public AnalyticsBuilder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        /**
         * Each call builds a new tracker with its own sender from the values set so far.
         */
        public AlicloudCommonAnalytics build() {
            return new AlicloudCommonAnalytics(this);
        }
    }
}
