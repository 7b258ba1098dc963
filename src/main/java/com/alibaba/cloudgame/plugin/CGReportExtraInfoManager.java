package com.alibaba.cloudgame.plugin;

import android.util.LruCache;

import com.alibaba.cloudgame.base.analytics.CGAnalyticsService;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;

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
     * Global parameters live apart from the per-posId LruCache, so evicting a posId never removes
     * them.
     */
    private Map<String, Object> globalArgs = new HashMap<>();

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    public CGReportExtraInfoManager(){

        try{
            // Defaults are copied once at construction. Any exception, including from a null map,
            // is only printed and leaves globalArgs empty.
            Map<String, String> defualtMap = CGAnalyticsService.getInstance().getGloabalNormalArgs();
            globalArgs.putAll(defualtMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public native void addParam(String posId, String key, Object value);

    @Override
    public native void addParams(String posId, Map<String, Object> params);

    @Override
    public native Map<String, Object> getReportExtraInfoMap(String posId);

    @Override
    public native void addGlobalParam(String key, Object value);

    @Override
    public native String getReportExtraInfoStr(String posId);

    @Override
    public native Map<String, Object> getGloabalParams();

    @Override
    public native void clearData();
}
