/*
 * Holds the statistics SDK's shared state and is the entry point for sending events.
 * initStatistics collects device and app identifiers and creates the EventInfoDao. AddEvent then
 * starts an AddEventThread, which copies those fields from the singleton when it is built. Most
 * other members are plain getters and setters over that state.
 */
package jzyx.com.statistics.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jzyx.com.statistics.sdk.db.EventInfoBean;
import jzyx.com.statistics.sdk.db.EventInfoDao;
import jzyx.com.statistics.sdk.util.Utils;

/**
 * sdk入口
 */
public class JZStatisticsHelper {

    public String sdkVersion = "1.1.5";//SDK版本号
    public String appKey = "YOUR_APP_KEY";//APP申请的key
    /**
     * Static, so setIsDebug changes it for every user of the class, not just one instance.
     */
    public static boolean isDebug = true; //是否DeBug模式
    @SuppressLint("StaticFieldLeak")
    public static JZStatisticsHelper instance = null;//实例
    public EventInfoDao eventInfoDao;//记录的事件流（本地存储）

    public String imei;//IMEI码
    public String device;//设备id
    public String os_version;//版本名称
    public String device_type;//设备类型
    public String androidId;//安卓id
    public String oaid = "";//oaid
    public String mac;//mac地址

    public String snCode;
    public String appId;
    public String gameId;//游戏id
    public String build;

    public Context context;

    public static JZStatisticsHelper getInstance() {
        if (instance == null)
            instance = new JZStatisticsHelper();
        return instance;
    }

    /**
     * 添加统计数据
     *
     * @param context
     * @param eventMethod
     * @param mapData
     */
    public void AddEvent(Context context, String eventMethod, Map<String, String> mapData) {

        // Activation requests wait 1000 ms on a new Timer and then run on that timer's thread,
        // without the duplicate check used below.
        if ("active".equals(eventMethod)) {// 延迟1秒发送激活
            Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            new AddEventThread(context, eventMethod, mapData).run();
                        }
                    }, 1000);
        } else {
            boolean isOpenItemEvent = false;

            // An "event" with a non-blank event_type is sent only when EventInfoDao has no record
            // for that type and method. Because AddEventThread writes that record after a
            // successful response, repeat calls after a success are dropped. Any other method, or
            // an event without event_type, is sent on a new thread every time.
            if ("event".equals(eventMethod) && Utils.isNotBlank(mapData.get("event_type"))) {
                List<EventInfoBean> dataSource = getEventInfoDao().queryByContent(mapData.get("event_type"), eventMethod);

                if (dataSource == null || dataSource.size() == 0) {
                    isOpenItemEvent = true;
                }
            } else {
                isOpenItemEvent = true;
            }
            if (isOpenItemEvent) {
                new Thread(new AddEventThread(context, eventMethod, mapData)).start();
            }
        }
    }

    /**
     * 初始化数据采集sdk
     */
    public void initStatistics(Context context, String gameId) {
        // Must run before AddEvent: it fills the fields AddEventThread copies and creates the DAO
        // used for the event duplicate check.
        this.context = context;

        this.gameId = gameId;
        this.appId = Utils.getAppId(context);

        this.snCode = Utils.getSnCode();

        this.device = Utils.getUniqueId(context);
        this.os_version = "Android " + Build.VERSION.RELEASE;
        this.build = "Build/" + Build.ID;
        this.device_type = Build.MODEL;
        this.androidId = Utils.getAndroid(context);
        // getInstance is static, so this sets the singleton's oaid. AddEventThread still prefers a
        // stored non-blank "oaid" over it.
        this.getInstance().setOaid("unknown");

        this.eventInfoDao = new EventInfoDao(context);
    }

    public void initBunEntry(Context context) {
    }

    /**
     * 关闭数据采集sdk
     *
     * @param context
     */
    public void closeStatistics(Context context) {
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        JZStatisticsHelper.isDebug = isDebug;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * 获取appid
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    public EventInfoDao getEventInfoDao() {
        return eventInfoDao;
    }

    public void setEventInfoDao(EventInfoDao eventInfoDao) {
        this.eventInfoDao = eventInfoDao;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getSnCode() {
        return snCode;
    }

    /**
     * 获取uuid
     *
     * @return
     */
    public String getUniqueId() {
        return device;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getUniqueIdOrg() {
        return Utils.getUniqueIdOrg(context);
    }

    public String getBaseUrl() {
        // The system property "jzyx.statistics.base.url" overrides the built-in default.
        // AddEventThread appends the method name directly, so a property value needs its own
        // trailing slash.
        return System.getProperty("jzyx.statistics.base.url", "https://analytics.example/ad/api/");
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDevice() {
        return device;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getMac() {
        return Utils.getNewMac();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBuild() {
        return build;
    }

    public Context getContext() {
        return context;
    }
}
