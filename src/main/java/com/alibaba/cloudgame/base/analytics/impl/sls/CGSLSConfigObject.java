/*
 * Holds the log-service credentials (token, key id and secret), the destination (endpoint,
 * project, store), a signature and a validity window. It is filled either from a JSON response
 * through the field annotations or from saved preferences through the Context constructor. The
 * preference keys read here are the ones SlsAnalyticsService.saveConfig writes, so a key renamed
 * on one side stops cached settings from reloading.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CGSLSConfigObject implements Serializable {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "accessKeyId")
    public String accessKeyId;
    @JSONField(name = "accessKeySecret")
    public String accessKeySecret;
    @JSONField(name = "logEndpoint")
    public String logEndpoint;
    @JSONField(name = "logProject")
    public String logProject;
    @JSONField(name = "logStore")
    public String logStore;
    @JSONField(name = "bizSig")
    public String bizSig;
    @JSONField(name = "currentTime")
    public long currentTime;
    @JSONField(name = "expireTime")
    public long expireTime;

    /**
     * Lets fastjson create an empty instance that it then fills from the response fields named by
     * the annotations.
     */
    public CGSLSConfigObject() {

    }

    /**
     * Compares the two stored values and does not read the device clock: currentTime 100 with
     * expireTime 200 is valid, equal values are valid, and 300 against 200 is expired.
     */
    public boolean isExpired() {
        return currentTime > expireTime;
    }

    @Override
    public String toString() {
        // credentials are masked so they never end up in logs
        return "CGSLSConfigObject{" +
            "token='" + (token == null ? null : "***") + '\'' +
            ", accessKeyId='" + accessKeyId + '\'' +
            ", accessKeySecret='" + (accessKeySecret == null ? null : "***") + '\'' +
            ", currentTime=" + currentTime +
            ", expireTime=" + expireTime +
            ", bizSig='" + bizSig + '\'' +
            ", logEndpoint='" + logEndpoint + '\'' +
            ", logProject='" + logProject + '\'' +
            ", logStore='" + logStore + '\'' +
            '}';
    }

    /**
     * Rebuilds the last saved configuration; SlsAnalyticsService.init calls it and then checks the
     * fields before trusting them.
     */
    public CGSLSConfigObject(Context context) {
        this.token = StorageTools.getPreference(context, "token");
        this.accessKeyId = StorageTools.getPreference(context, "access_id");
        this.accessKeySecret = StorageTools.getPreference(context, "access_key");
        this.logEndpoint = StorageTools.getPreference(context, "end_point");
        this.logProject = StorageTools.getPreference(context, "project");
        this.logStore = StorageTools.getPreference(context, "log_store");
        this.bizSig = StorageTools.getPreference(context, "biz_sig");

        String currentTime = StorageTools.getPreference(context, "currentTime");
        // Times are stored as decimal strings, and an empty one leaves the field at 0; a
        // non-numeric stored value makes Long.parseLong throw out of the constructor.
        if (!TextUtils.isEmpty(currentTime)) {
            this.currentTime = Long.parseLong(currentTime);
        }

        String expireTime = StorageTools.getPreference(context, "expireTime");
        if (!TextUtils.isEmpty(expireTime)) {
            this.expireTime = Long.parseLong(expireTime);
        }
    }
}
