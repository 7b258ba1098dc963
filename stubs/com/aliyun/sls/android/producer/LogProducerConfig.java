/*
 * Stand-in for the Aliyun log-service producer SDK (com.aliyun.sls.android.producer, a JNI
 * library that cannot run here): a small working replacement. See LogProducerClient.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps what the replacement client uses (address, credentials, topic, tags, batching and
 * timeouts). The persistence and buffer settings are accepted and not used: logs stay in memory.
 */
public class LogProducerConfig {
    volatile String endpoint = "";
    volatile String project = "";
    volatile String logstore = "";
    volatile String accessKeyId = "";
    volatile String accessKeySecret = "";
    volatile String securityToken = "";
    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    int packetLogCount = 1024;
    int packetTimeoutMs = 3000;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;

    public LogProducerConfig(Context context) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    public void setProject(String project) { this.project = project; }

    public void setLogstore(String logstore) { this.logstore = logstore; }

    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }

    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }

    public void setTopic(String topic) { this.topic = topic; }

    public void addTag(String key, String value) { tags.put(key, value); }

    public void setPacketLogCount(int count) { this.packetLogCount = count; }

    public void setPacketTimeout(int timeoutMs) { this.packetTimeoutMs = timeoutMs; }

    public void setConnectTimeoutSec(int seconds) { this.connectTimeoutSec = seconds; }

    public void setSendTimeoutSec(int seconds) { this.sendTimeoutSec = seconds; }

    public void setPacketLogBytes(int bytes) { }

    public void setMaxBufferLimit(int bytes) { }

    /**
     * Ignored: the client sends from one scheduled thread whatever count is given.
     */
    public void setSendThreadCount(int count) { }

    public void setPersistent(int on) { }

    public void setPersistentFilePath(String path) { }

    public void setPersistentForceFlush(int on) { }

    public void setPersistentMaxFileCount(int count) { }

    public void setPersistentMaxFileSize(int bytes) { }

    public void setPersistentMaxLogCount(int count) { }

    public void setDestroyFlusherWaitSec(int seconds) { }

    public void setDestroySenderWaitSec(int seconds) { }

    /**
     * Ignored: logs are posted as plain JSON, unlike the native SDK, which compresses each packet.
     */
    public void setCompressType(int type) { }

    /**
     * Ignored: each log's __time__ is read from the device clock with no offset applied.
     */
    public void setNtpTimeOffset(int seconds) { }

    public void setMaxLogDelayTime(int seconds) { }

    public void setDropDelayLog(int on) { }

    public void setDropUnauthorizedLog(int on) { }
}
