/*
 * Sends analytics events to the SLS log service through the producer library. init builds the
 * producer client, then either applies credentials cached in preferences or, when a required field
 * is empty or the window is expired, asks the backend for a token through requestToken.
 * SlsConfigCallback stores that answer through saveConfig, which persists it and applies it to the
 * running producer. Both paths call the init listener's onSuccess only while hasInit is unset.
 * commitEvent refills the shared logContent map under the instance lock and hands one Log to the
 * client; SlsProducerCallback asks for a new token when a send is rejected.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.DeviceInfo;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SlsAnalyticsService extends CGAnalyticsService {

    /**
     * Package-visible so both callbacks log under the same tag.
     */
    String TAG = "CGSLSAnalyticsService";
    private LogProducerConfig producerConfig = null;
    private LogProducerClient producerClient = null;
    /**
     * Created in init; while it is null, commitEvent returns early and addField does nothing.
     */
    private Map<String, String> logContent;
    private DeviceInfo globalInfo;
    /**
     * Replaced by SlsConfigCallback when a response arrives, and read by addBizInfo for the
     * signature and token fields.
     */
    CGSLSConfigObject configObject;
    /**
     * Set by whichever path first reports success, so the listener is not notified again by a
     * later refresh.
     */
    boolean hasInit;

    // gives the callbacks in this package access to the inherited listener
    CGAnalyticsService.InitListener getInitListener() {
        return mOnInitListener;
    }

    /**
     * Writes into producerConfig, so initProducer must already have built it; key id, secret and
     * token are set together by one call.
     */
    private void applyConfig() {
        producerConfig.resetSecurityToken(configObject.accessKeyId, configObject.accessKeySecret, configObject.token);
        producerConfig.setEndpoint(configObject.logEndpoint);
        producerConfig.setProject(configObject.logProject);
        producerConfig.setLogstore(configObject.logStore);
    }

    /**
     * Asynchronous, with an empty parameter map; if no request service is registered, nothing is
     * sent and the init listener is not called on this path. Besides init, SlsProducerCallback
     * calls it after every unauthorized or invalid-parameter result.
     */
    final void requestToken() {
        try {
            CGHttpRequestProtocol service = CloudGameService.getService(CGHttpRequestProtocol.class);
            if (service != null) {
                HashMap<String, Object> params = new HashMap<>();
                CGHttpRequest request = new CGHttpRequest();
                request.apiName = "emas.cloudgame.gaming.cgconfig.sls.querytoken";
                request.version = "1.0";
                request.parameters = params;
                request.method = "POST";
                request.needSendErrorEvent = true;
                request.chainType = "0";
                service.asyncRequest(request, new SlsConfigCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists under the keys the CGSLSConfigObject Context constructor reads, then applies the
     * values so the existing client switches credentials without being rebuilt.
     */
    final void saveConfig() {
        StorageTools.savePreference(mContext, "token", configObject.token);
        StorageTools.savePreference(mContext, "access_id", configObject.accessKeyId);
        StorageTools.savePreference(mContext, "access_key", configObject.accessKeySecret);
        StorageTools.savePreference(mContext, "end_point", configObject.logEndpoint);
        StorageTools.savePreference(mContext, "project", configObject.logProject);
        StorageTools.savePreference(mContext, "log_store", configObject.logStore);
        StorageTools.savePreference(mContext, "biz_sig", configObject.bizSig);
        StorageTools.savePreference(mContext, "currentTime", Long.toString(configObject.currentTime));
        StorageTools.savePreference(mContext, "expireTime", Long.toString(configObject.expireTime));
        applyConfig();
    }

    /**
     * Empty or null values are skipped, so a missing version never shows up as an empty field.
     */
    private void addVersionInfo() {
        if (!TextUtils.isEmpty(mSdkVersion)) {
            addField("sdk_version", mSdkVersion);
        }
        if (!TextUtils.isEmpty(mAppVersion)) {
            addField("app_version", mAppVersion);
        }
        if (!TextUtils.isEmpty(mPluginVersion)) {
            addField("plugin_version", mPluginVersion);
        }
        if (!TextUtils.isEmpty(mUtdid)) {
            addField("utdid", mUtdid);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            addField("user_id", mUserId);
        }
    }

    /**
     * Only String and Map values are kept; a Map is serialized to JSON text and any other type is
     * dropped.
     */
    private void addGlobalInfo() {
        if (null != globalInfo) {
            for (String key : globalInfo.getSystemInfoMap().keySet()) {
                Object value = globalInfo.getSystemInfoMap().get(key);
                if (value instanceof String) {
                    addField(key, (String) value);
                } else if (value instanceof Map) {
                    addField(key, JSON.toJSONString(value));
                }
            }

            // Added after the system-info loop, so it replaces any system-info entry that is also
            // keyed carrier.
            addField("carrier", globalInfo.getCarrier(mContext));
        }
    }

    private void addField(String key, String value) {
        // ConcurrentHashMap rejects null keys and values; the emptiness checks keep both out and
        // also drop empty strings.
        if (logContent != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            logContent.put(key, value);
        }
    }

    /**
     * Blanks the destination and key pair in the producer configuration.
     */
    private void reset() {
        producerConfig.setEndpoint("");
        producerConfig.setProject("");
        producerConfig.setLogstore("");
        producerConfig.setAccessKeyId("");
        producerConfig.setAccessKeySecret("");
    }

    /**
     * If LogProducerException is thrown, producerClient stays null, so commitEvent drops every
     * event.
     */
    private void initProducer() {
        try {
            producerConfig = new LogProducerConfig(mContext);
            // basic config
            producerConfig.setTopic("paas_sdk_android");
            // tags
            producerConfig.addTag("paas_sdk", "android");
            // copy/compressed log data buffer stored in LogProducer(in byte)
            producerConfig.setPacketLogBytes(1024 * 1024);
            // log data count stored in LogProducer
            producerConfig.setPacketLogCount(1024);
            // log data buffer timeout(in milliseconds)
            producerConfig.setPacketTimeout(3000);
            // memory buffer limit(in bytes)
            producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            // send thread concurrency
            producerConfig.setSendThreadCount(1);

            // persistent config
            producerConfig.setPersistent(1);
            // Unsent logs are kept on disk in the app's private files directory: at most 10 files
            // of 1 MB each, capped at 65,536 logs.
            producerConfig.setPersistentFilePath(mContext.getFilesDir() + "/log.dat");
            producerConfig.setPersistentForceFlush(1);
            producerConfig.setPersistentMaxFileCount(10);
            producerConfig.setPersistentMaxFileSize(1024 * 1024);
            producerConfig.setPersistentMaxLogCount(64 * 1024);
            // network config
            producerConfig.setConnectTimeoutSec(10);
            producerConfig.setSendTimeoutSec(15);
            // Seconds the flusher and sender threads are given to finish when the client is
            // destroyed.
            producerConfig.setDestroyFlusherWaitSec(2);
            producerConfig.setDestroySenderWaitSec(2);
            producerConfig.setCompressType(1);

            //NTP local time, unit second
            producerConfig.setNtpTimeOffset(3);
            //max log delay time: 7 days, unit second
            producerConfig.setMaxLogDelayTime(7 * 24 * 3600);
            //keep logs whose timestamp exceeds the time limit
            producerConfig.setDropDelayLog(0);
            //keep logs that were rejected as unauthorized
            producerConfig.setDropUnauthorizedLog(0);

            // The callback needs this instance so it can request a new token after an unauthorized
            // send.
            producerClient = new LogProducerClient(producerConfig, new SlsProducerCallback(this));
        } catch (LogProducerException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void commitEvent(String module, String phase, Map<String, Object> bizInfo) {
        // Events committed before init, or after the producer failed to build, are dropped without
        // any message.
        if (null == logContent || null == producerClient) {
            return;
        }
        Log log = new Log();
        // logContent is cleared for each event and filled in this order. A later addField with the
        // same key replaces the earlier value, so biz info overrides version and device fields.
        synchronized (this) {
            logContent.clear();
            addVersionInfo();
            addGlobalInfo();
            addBizInfo(module, phase, bizInfo);
            for (String key : logContent.keySet()) {
                log.putContent(key, logContent.get(key));
            }
        }
        // addLog runs outside the lock once the Log holds its own copy of the content; the result
        // is logged at error level even on success.
        LogProducerResult result = producerClient.addLog(log);
        if (null != result) {
            LogUtil.e(TAG, "LogProducerResult is : " + result.toString());
        } else {
            LogUtil.e(TAG, "LogProducerResult is null");
        }
    }

    @Override
    public void init(final Context context, String appId, String appKey, String sdkVersion, String appVersion, final InitListener listener) {
        super.init(context, appId, appKey, sdkVersion, appVersion, listener);
        LogUtil.d(TAG, "CGSLSAnalyticsService init");
        // Runs before the cached config is applied, because applyConfig writes into the
        // producerConfig created here.
        initProducer();
        logContent = new ConcurrentHashMap<>();
        globalInfo = new DeviceInfo(context);
        configObject = new CGSLSConfigObject(mContext);
        // The endpoint is not part of this check. Example: a cached currentTime 1000 with
        // expireTime 900 counts as expired, so a token is requested from the backend.
        if (null != configObject && !TextUtils.isEmpty(configObject.logProject) && !TextUtils.isEmpty(configObject.logStore)
                && !TextUtils.isEmpty(configObject.accessKeyId) && !TextUtils.isEmpty(configObject.accessKeySecret)
                && !TextUtils.isEmpty(configObject.token) && !configObject.isExpired()) {
            LogUtil.d(TAG, "local LogConfigInfo : " + configObject.toString());
            applyConfig();
            if (!hasInit && mOnInitListener != null) {
                LogUtil.d(TAG, "local LogConfigInfo init success ! ");
                hasInit = true;
                // On the cached path, the listener is called on the caller's thread before init
                // returns.
                mOnInitListener.onSuccess();
            }
        } else {
            LogUtil.d(TAG, "remote refresh token");
            requestToken();
        }
    }

    /**
     * Fields go in this order: config signature and token, session identifiers, module and phase,
     * local time in milliseconds, renamed args entries, then top-level biz_info entries. Later
     * entries win, so biz_info {"event":"start","args":{"event":"x"}} first sets event to x, then
     * to start, and also adds args as JSON text.
     */
    private void addBizInfo(String module, String phase, Map<String, Object> biz_info) {
        if (null != configObject) {
            addField("biz_sign", configObject.bizSig);
            addField("token", configObject.token);
        }
        addField("access_key", mAccessKey);
        addField("game_id", mGameId);
        addField("game_version_id", mGameVersionId);
        addField("game_type", mGameType);
        addField("guid", mGuid);
        addField("vm_id", mVmId);
        addField("instance_id", mInstanceId);
        addField("container_id", mContainerId);
        addField("game_isv", mGameISV);

        addField("module", module);
        addField("phase", phase);

        // Device time in milliseconds at commit, not the time the producer sends the log.
        addField("local_timestamp", Long.toString(System.currentTimeMillis()));

        if (null != biz_info) {
            addArgField("isp", "isp", biz_info);
            addArgField("event", "event", biz_info);
            addArgField("entity", "entity", biz_info);
            addArgField("chain_type", "chainType", biz_info);
            addArgField("chain_id", "chainId", biz_info);
            addArgField("game_session", "gameSession", biz_info);
            addArgField("region_id", "regionId", biz_info);
            addArgField("isv_sdk_version", "ISV_SDK_VERSION", biz_info);
            addArgField("timestamp_offset", "timestamp_offset", biz_info);
            addArgField("game_session", "gameSession", biz_info);
            for (String key : biz_info.keySet()) {
                Object value = biz_info.get(key);
                if (value instanceof String) {
                    addField(key, (String) value);
                } else if (value instanceof Map) {
                    addField(key, JSON.toJSONString(value));
                }
            }
        }
    }

    /**
     * key_ is the name used in the log and key is the name looked up inside the args map. Nothing
     * is added unless args is a Map. String.valueOf turns numbers into text, and a present key
     * with a null value becomes the string "null", which passes the emptiness check.
     */
    private void addArgField(String key_, String key, Map<String, Object> biz_info) {
        if (null != biz_info && biz_info.containsKey("args")) {
            Object value = biz_info.get("args");
            if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> arg = (Map<String, Object>) value;
                if (null != arg && arg.containsKey(key)) {
                    addField(key_, String.valueOf(arg.get(key)));
                }
            }
        }
    }
}
