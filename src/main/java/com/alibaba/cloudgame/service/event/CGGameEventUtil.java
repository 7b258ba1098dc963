/*
 * Provides monitoring helpers for event reports, network reachability checks and event broadcasts.
 * Each helper reaches its backend through a service looked up from CloudGameService and does
 * nothing, or returns an empty map, when that service is not registered. reportMonitorEvent builds
 * every report by merging the caller's fields with the per-chain and global extra info held by the
 * report-extra-info service. It then tracks the event and passes it to the stub check.
 * Reachability is judged by running a system ping on a pool thread. The 1 or 0 result is stored as
 * the global param monitor_networkAccess, so later reports pick it up from the shared global info.
 */
package com.alibaba.cloudgame.service.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.NetworkUtil;
import com.alibaba.cloudgame.service.CGTaskExecutorsService;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGStubCheckProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 云游戏事件上报、网络检测及广播相关的工具方法
 */
public class CGGameEventUtil {
    /**
     * 检测 ip 端口号能不能被访问
     *
     * @param ip   ip地址
     * @param port 端口号
     * @param time 检测的时间
     */
    public static Pair<Boolean, Pair<Long, Exception>> checkAccessAble(String ip, int port, int time) {
        return NetworkUtil.checkAccessAble(ip, port, time);
    }

    /**
     * Forwards the report fields to the stub-check service under the name "checkEvent". It is
     * skipped when no such service is registered.
     */
    private static void checkEvent(String chainName, String opName, String apiName, String detailApiName,
                                   Object params, String errorCode, String message, Map<String, Object> extraInfo) {
        CGStubCheckProtocol stub = CloudGameService.getService(CGStubCheckProtocol.class);
        if (stub != null) {
            stub.proxy("checkEvent", chainName, opName, apiName, detailApiName, params, errorCode, message, extraInfo);
        }
    }

    /**
     * Both overloads lock the class, so only one ping runs at a time. This overload uses the
     * default host because it passes null.
     */
    synchronized public static boolean checkNetworkAccessAble() {
        return checkNetworkAccessAble(null);
    }

    public synchronized static boolean checkNetworkAccessAble(String host) {
        // Relies on the analytics service's check that does not ping, so an offline device returns
        // false without starting a process.
        boolean networkConnected = isNetworkConnected();
        if (!networkConnected) {
            //网络未连接
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            //默认公共 DNS (a setting, so that runs can point it at this machine)
            host = System.getProperty("cloudgame.ping.host", "223.5.5.5");
        }
        BufferedReader bufferedReader = null;
        Process p = null;
        boolean success = false;
        long start = System.currentTimeMillis();
        try {
            // Sends one echo request (-c 1) with a one-second deadline (-w 1), so the call
            // normally blocks for about a second.
            p = Runtime.getRuntime().exec("ping -c 1 -i 1 -w 1 " + host);
            int waitFor = p.waitFor();
            LogUtil.i(com.alibaba.cloudgame.service.event.CGGameEventUtil.class.getName(), "checkNetWorkAccessAble waitFor = [" + waitFor + "]");
            // The exit code gives the first answer, and the output scan below can change it either
            // way. The last matching line decides. For example, a "ttl=" line sets true, but a
            // later "100% packet loss" line sets it back to false.
            success = (waitFor == 0);
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                System.out.println(line);
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String tempLine = line.toLowerCase();
                // A line matching "100%" or "exceed" sets false and skips the ttl check for that
                // same line.
                if (tempLine.contains("100%") || tempLine.contains("exceed")) {
                    success = false;
                    continue;
                }
                if (tempLine.contains("ttl=")) {
                    success = true;
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when exec or waitFor failed, so the child process is destroyed in every
            // case. An IOException on one close skips the remaining closes, but destroy still
            // runs.
            if (p != null) {
                try {
                    p.getInputStream().close();
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                p.destroy();
            }
        }
        LogUtil.i(com.alibaba.cloudgame.service.event.CGGameEventUtil.class.getName(),
                LogMessageBuilder.builder("checkNetWorkAccessAble cost  = [").append(System.currentTimeMillis() - start)
                        .append("]").toString());
        // After an IO error or interrupt, this returns whatever success held when the failure
        // happened. It is false if exec itself failed.
        return success;
    }

    static boolean isNetworkConnected() {
        // Uses the analytics service's connectivity check, which does not ping, rather than
        // NetworkUtil with a Context.
        return CGAnalyticsService.getInstance().isNetworkConnectedWithoutPing();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static boolean isNetworkConnectedWithoutPing(Context context) {
        return NetworkUtil.isNetworkConnectedWithoutPing(context);
    }

    /**
     * 清空全部扩展数据信息
     */
    public static void clearReportExtraInfo() {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return;
        }
        // After the data is cleared, a background ping is queued so that the global
        // monitor_networkAccess value is written again.
        stub.clearData();
        submitNetworkAccessAction();
    }

    public static String generateRequestId() {
        return CGAnalyticsService.getInstance().getGenerateRequestId();
    }

    public static Map<String, Object> getGloabalParams() {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            // Returns a fresh empty map when the service is missing, so callers can merge the
            // result without a null check.
            return new HashMap<>();
        }
        return stub.getGloabalParams();
    }

    /**
     * 拿到 ping 地址
     *
     * @return 返回 ping 地址
     */
    public static String getPingHost() {
        String host = "";
        CGGameInfoProtocol stub = CloudGameService.getService(CGGameInfoProtocol.class);
        if (stub != null) {
            String temp = stub.getPingHost();
            // A non-empty host from the game-info service wins. Otherwise the
            // "cloudgame.ping.fallback.host" system property, or its built-in default, is used.
            if (!TextUtils.isEmpty(temp)) {
                host = temp;
            }
        }
        if (TextUtils.isEmpty(host)) {
            host = System.getProperty("cloudgame.ping.fallback.host", "taobao.com");
        }
        return host;
    }

    public static Map<String, Object> getReportExtraInfo(String chainName) {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return new HashMap<>();
        }
        Map<String, Object> reportExtraInfoMap = stub.getReportExtraInfoMap(chainName);
        if (reportExtraInfoMap == null) {
            reportExtraInfoMap = new HashMap<>();
        }
        // Global params are put in after the chain's own map. A global key therefore replaces a
        // chain key of the same name, for example a global "isp" overrides the chain's "isp".
        Map<String, Object> gloabalParams = stub.getGloabalParams();
        if (gloabalParams != null) {
            reportExtraInfoMap.putAll(gloabalParams);
        }
        return reportExtraInfoMap;
    }

    /**
     * 云游戏全局生命周期监控事件拓展数据
     * 对应业务流程内部分事件以此拓展数据为基础, 结合当前事件主要业务数据进行数据上报
     *
     * @param key    存储key
     * @param object 数据对象
     */
    public static void putCGGlobalInfo(String key, Object object) {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return;
        }
        stub.addGlobalParam(key, object);
    }

    public static void putCGReportExtraInfo(String chainName, String key, Object object) {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return;
        }
        stub.addParam(chainName, key, object);
    }

    /**
     * 以 json 字符串形式批量添加拓展数据
     *
     * @param chainName 拓展的环节
     * @param jsonStr   以及 json 形式的键值对数据
     */
    public static void putCGReportExtraInfo(String chainName, String jsonStr) {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return;
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // Only a parsed, non-empty object is added. "{}" adds nothing, and a parse failure
                // is printed and ignored.
                JSONObject object = JSON.parseObject(jsonStr);
                if (object != null) {
                    if (object.size() > 0) {
                        stub.addParams(chainName, object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 云游戏启动完成 方便数据解析需要做一个简单的集合封装处理
     *
     * @param areaId     地区 id
     * @param isp        运营商
     * @param regionId   地区 id
     * @param gameIsv    游戏厂商 id
     * @param instanceId 实例id
     */
    public static void putGameInitReportExtraInfo(String areaId, String isp, String regionId, int gameIsv, String instanceId) {
        CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (stub == null) {
            return;
        }
        // All five fields are stored under chain "10", the chain that
        // reportMonitorChainGamingEvent uses, so they are merged into its reports by
        // getReportExtraInfo.
        stub.addParam("10", "areaId", areaId);
        stub.addParam("10", "isp", isp);
        stub.addParam("10", "regionId", regionId);
        stub.addParam("10", "gameIsv", gameIsv);
        stub.addParam("10", "instanceId", instanceId);
    }

    /**
     * 数据上报公共方法
     *
     * @param chainName    需要上报的环节
     * @param opStep       事件名称
     * @param apiName      api 名称, 目前个人理解主要是指主要事件标识
     * @param detailName   细分标识, 比如某一个事件多种细分类型, 比如创建连接, 发送消息
     * @param params       额外上报数据
     * @param errorCode    错误码 code
     * @param errorMsg     错误提示语/描述语
     * @param extraRawInfo 额外上报数据
     */
    public static void reportMonitorEvent(String chainName, String opStep, String apiName, String detailName, Object params,
                                          String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        // The putAll order decides which value wins on a shared key. The caller's fields go in
        // first, then extraRawInfo, then the chain and global extra info, and the analytics normal
        // args last. If extraRawInfo and the normal args both hold "code", the normal args value
        // is reported.
        Map<String, Object> dataMap = new HashMap<>();
        if (!TextUtils.isEmpty(detailName)) {
            dataMap.put("api", detailName);
        }
        if (params != null) {
            dataMap.put("params", params);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            dataMap.put("code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            dataMap.put("msg", errorMsg);
        }
        if (extraRawInfo == null) {
            // A null map is replaced so the timestamp can be added. A map supplied by the caller
            // is changed in place and keeps clientTimestamp afterwards.
            extraRawInfo = new HashMap<>(1);
        }
        extraRawInfo.put("clientTimestamp", System.currentTimeMillis());
        dataMap.putAll(extraRawInfo);
        try {
            // Writes the timestamp offset into the global params before they are read, so this
            // same report already carries it. A failure here drops only the extra info; the event
            // is still tracked.
            putCGGlobalInfo("timestampOffset", CGAnalyticsService.getInstance().getTimestampOffset());
            dataMap.putAll(com.alibaba.cloudgame.service.event.CGGameEventUtil.getReportExtraInfo(chainName));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Normal args from the analytics service are merged last and override every earlier key.
        dataMap.putAll(CGAnalyticsService.getInstance().getNormalArgs(chainName));
        CGPaasUTProtocol stub = CloudGameService.getService(CGPaasUTProtocol.class);
        if (stub != null) {
            // Tracked with an empty string and 0 as the first two arguments, the fixed group
            // "alicgPaaS", and opStep and apiName as the event's identifiers.
            stub.trackCustomEvent("", 0, "alicgPaaS", opStep, apiName, dataMap);
        }
        // The stub check receives the caller's fields and extraRawInfo, not the merged dataMap.
        checkEvent(chainName, opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }

    public static void submitNetworkAccessAction() {
        final CGReportExtraInfoProtocol cgReportExtraInfoProtocol = CloudGameService.getService(CGReportExtraInfoProtocol.class);
        if (cgReportExtraInfoProtocol == null) {
            return;
        }
        // Queued on the shared pool so the ping does not block the caller. It uses the default
        // host through the no-argument overload and stores 1 or 0. Any exception leaves the
        // previous global value in place.
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = checkNetworkAccessAble() ? 1 : 0;
                    cgReportExtraInfoProtocol.addGlobalParam("monitor_networkAccess", result);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 先检测网络可达性并记录, 再进行数据上报
     *
     * @param chainType 需要上报的环节
     * @param phase     事件名称
     * @param entity    api 名称
     * @param apiName   细分标识
     * @param params    额外上报数据
     * @param code      错误码 code
     * @param msg       错误提示语/描述语
     * @param args      额外上报数据
     */
    public static void reportMonitorEventWithPingState(final String chainType, final String phase, final String entity, final String apiName, final Object params,
                                                       final String code, final String msg, final Map<String, Object> args) {

        // The whole report runs on the pool. The ping to getPingHost finishes first, so
        // monitor_networkAccess is current when reportMonitorEvent merges the global params.
        // Without a report-extra-info service, the ping is skipped but the event is still
        // reported. Arguments are passed by position: entity becomes apiName and apiName becomes
        // detailName.
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                CGReportExtraInfoProtocol stub = CloudGameService.getService(CGReportExtraInfoProtocol.class);
                if (stub != null) {
                    boolean isAccessAble = checkNetworkAccessAble(getPingHost());
                    stub.addGlobalParam("monitor_networkAccess", isAccessAble ? 1 : 0);
                }
                reportMonitorEvent(chainType, phase, entity, apiName, params, code, msg, args);
            }
        });
    }

    public static void reportPrepareBreakEvent(String errorMsg) {
        reportPrepareBreakEvent(errorMsg, false);
    }

    /**
     * The message is reported as "_state" only when isEnd is true; otherwise only the fixed chain
     * "10" fields are sent.
     */
    public static void reportPrepareBreakEvent(String errorMsg, boolean isEnd) {
        Map<String, Object> extraRawInfo = new HashMap<>();
        if (isEnd) {
            extraRawInfo.put("_state", errorMsg);
        }
        reportMonitorEvent("10", "shedule", "paas", "other", null, null, null, extraRawInfo);
    }

    /**
     * A supplied extra map is changed in place. Arguments are passed on by position with "mtop" as
     * the api name: apiName becomes the detail name, data the params, detailName the error code
     * and errorCode the message.
     */
    public static void reportQueueStateEvent(String opStep, String apiName, Object data, String detailName, String errorCode, Map<String, Object> extra, String state) {
        Map<String, Object> extraRawInfo = extra;
        if (extraRawInfo == null) {
            extraRawInfo = new HashMap<>();
        }
        if (!TextUtils.isEmpty(state)) {
            extraRawInfo.put("_state", state);
        }
        reportMonitorChainGamingEvent(opStep, "mtop", apiName, data, detailName, errorCode, extraRawInfo);
    }

    /**
     * Fixes the chain name to "10". The init and region variants below fix it to "0" and "20".
     */
    public static void reportMonitorChainGamingEvent(String opStep, String apiName, String detailName, Object params,
                                                     String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        reportMonitorEvent("10", opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }

    public static void reportMonitorChainInitEvent(String opStep, String apiName, String detailName, Object params,
                                                   String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        reportMonitorEvent("0", opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }

    public static void reportMonitorChainRegionEvent(String opStep, String apiName, String detailName, Object params,
                                                     String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        reportMonitorEvent("20", opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }

    /**
     * Uses the fixed api name "isv" and the same positional hand-off as reportQueueStateEvent:
     * apiName becomes the detail name, detailName the error code and errorCode the message.
     */
    public static void reportISVEvent(String opStep, String apiName, Object params, String detailName, String errorCode, Map<String, Object> extraRawInfo) {
        reportMonitorChainGamingEvent(opStep, "isv", apiName, params, detailName, errorCode, extraRawInfo);
    }

    /**
     * Same as reportISVEvent, but with the fixed api name "accs".
     */
    public static void reportAccsEvent(String opStep, String apiName, Object params, String detailName, String errorCode, Map<String, Object> extraRawInfo) {
        reportMonitorChainGamingEvent(opStep, "accs", apiName, params, detailName, errorCode, extraRawInfo);
    }

    public static void reportCGGameEvent(String chainName, String opStep, String apiName, String detailName, Object params, String errorCode, String errorMsg, Map<String, Object> extraRawInfo) {
        // Goes to the event-report service instead of reportMonitorEvent, so none of the
        // extra-info merging happens here.
        CGGameEventReportProtocol stub = CloudGameService.getService(CGGameEventReportProtocol.class);
        if (stub == null) {
            return;
        }
        stub.reportMonitorEvent(chainName, opStep, apiName, detailName, params, errorCode, errorMsg, extraRawInfo);
    }

    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, byte[] msgBody) {
        // A byte body is routed to the listener-and-report overload with chain "10".
        sendACGGameEventBroadcast(context, eventSource, topicName, msgBody, "10");
    }

    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, String msgBody) {
        // String bodies default to chain "10" and reach the six-argument overload, which only
        // publishes them.
        sendACGGameEventBroadcast(context, eventSource, topicName, msgBody, "10");
    }

    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, String msgBody, Map<String, Object> extraRawInfo) {
        sendACGGameEventBroadcast(context, eventSource, topicName, msgBody, "10", extraRawInfo);
    }

    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, String msgBody, String chainName) {
        sendACGGameEventBroadcast(context, eventSource, topicName, msgBody, chainName, null);
    }

    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, String msgBody, String chainName, Map<String, Object> extraRawInfo) {
        // Publishes topicName and the string body to the JS core service; no monitoring report is
        // made on this path.
        CGJSCoreProtocol stub = CloudGameService.getService(CGJSCoreProtocol.class);
        if (stub != null) {
            stub.publicEvent(topicName, msgBody);
        }
    }

    /**
     * 广播通知, 同时把广播作为事件上报
     *
     * @param chainName 环节
     */
    public static void sendACGGameEventBroadcast(Context context, int eventSource, String topicName, byte[] msgBody, String chainName) {
        CGPaaSListenerProtocol stub = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (stub != null) {
            // Decodes the bytes with the platform charset for the listener. A null msgBody throws
            // here, before the report below.
            stub.onListener("", "", String.valueOf(eventSource), topicName, new String(msgBody));
        }
        try {
            // Sent with eventSource as the detail name, topicName in the error-code slot and the
            // UTF-8 body as the message. Any failure is ignored.
            reportCGGameEvent(chainName, "event", "broadCast", String.valueOf(eventSource), null, topicName, new String(msgBody, "UTF-8"), null);
        }catch(Exception e){

        }
    }

    public static void setTimestampOffset(long offset) {
        // Stored in the analytics service; the next reportMonitorEvent copies it into the global
        // params as timestampOffset.
        CGAnalyticsService.getInstance().setTimestampOffset(offset);
    }
}
