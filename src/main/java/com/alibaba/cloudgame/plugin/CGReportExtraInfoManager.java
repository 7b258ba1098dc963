/*
 * Keeps extra reporting parameters per position id in a bounded LRU cache, plus one global map
 * seeded from the analytics service, and hands out copies or a JSON string of them. Every method
 * that touches the maps after construction holds the instance lock, either directly or through
 * getReportExtraInfoMap.
 */
package com.alibaba.cloudgame.plugin;

import android.util.LruCache;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报附加参数的管理类
 * 上层通过addParam等方法，将上报参数缓存在此，进行统一管理，进行上报
 */
public class CGReportExtraInfoManager implements CGReportExtraInfoProtocol {

    //可以理解为LinkedHashMap的简单实现，默认有一定的缓存容量
    private LruCache<String, Map<String, Object>> reportCache = new LruCache<>(20);
    /**
     * Global parameters live apart from the per-position cache, so clearData leaves them intact.
     */
    private Map<String, Object> globalArgs = new HashMap<>();

    public CGReportExtraInfoManager(){

        // If the analytics service throws, or returns null so that putAll fails, the error is
        // printed and globalArgs starts empty.
        try{
            Map<String, String> defualtMap = CGAnalyticsService.getInstance().getGloabalNormalArgs();
            globalArgs.putAll(defualtMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void addParam(String posId, String key, Object value) {
        // An unknown position gets a fresh map. With the default entry size of one, the cache
        // holds 20 positions: after p1 to p20, adding p21 evicts whichever position was used least
        // recently, along with its parameters.
        Map<String, Object> map = reportCache.get(posId);
        if (map == null) {
            map = new HashMap<>();
            reportCache.put(posId, map);
        }
        // A repeated key overwrites the earlier value for that position.
        map.put(key, value);
    }

    @Override
    public synchronized void addParams(String posId, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The nested synchronized call re-enters the same lock, so adding the entries one by
            // one does not deadlock.
            addParam(posId, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public synchronized Map<String, Object> getReportExtraInfoMap(String posId) {
        Map<String, Object> map = reportCache.get(posId);
        // Callers can change the returned map without touching the cache, and an unknown id yields
        // an empty map rather than null. The get also marks the position as recently used.
        return map == null ? new HashMap<String, Object>() : new HashMap<>(map);
    }

    @Override
    public synchronized void addGlobalParam(String key, Object value) {
        globalArgs.put(key, value);
    }

    @Override
    public String getReportExtraInfoStr(String posId) {
        // This method is not synchronized itself; consistency comes from the locked copy made by
        // getReportExtraInfoMap.
        return JSON.toJSONString(getReportExtraInfoMap(posId));
    }

    @Override
    public synchronized Map<String, Object> getGloabalParams() {
        return new HashMap<>(globalArgs);
    }

    @Override
    public synchronized void clearData() {
        reportCache.evictAll();
    }
}
