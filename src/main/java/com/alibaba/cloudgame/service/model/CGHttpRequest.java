/*
 * Mutable description of one API call, with name, version, parameters, system headers, HTTP method
 * and flags, plus an extension string and JSON properties.
 */
package com.alibaba.cloudgame.service.model;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;

import java.util.Map;

import org.json.JSONObject;

public class CGHttpRequest {
    public static final String Method_GET = "GET";
    public static final String Method_POST = "POST";

    public String chainType = "0";
    /**
     * request args.
     */
    public Map<String, Object> parameters;
    /**
     * called api name.
     */
    public String apiName;
    public String version;
    public Map<String, Object> headerSystemMap;
    /**
     * default is false.
     */
    public boolean needEncode = false;
    /**
     * default is false.
     */
    public boolean isEnableWUA = false;

    public String method = Method_GET;
    /**
     * default is false.
     */
    public boolean needSendErrorEvent = false;
    /**
     * Evaluated for each instance at construction, so every request object gets its own id from
     * the analytics singleton, and reusing one object reuses its id.
     */
    public String requestId = CGAnalyticsService.getInstance().getGenerateRequestId();

    /**
     * 扩展参数
     */
    public String extParams;

    /**
     * 扩展参数
     */
    public JSONObject customProperty;

    public boolean networkAccess;
}
