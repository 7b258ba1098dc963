/*
 * Builds and sends one signed statistics request for a method such as "login", "active", "pay" or
 * "event". The constructor copies device and app identifiers from the JZStatisticsHelper
 * singleton, so initStatistics should have filled them first. run then merges them with the
 * caller's map in getInputParams, appends the result to the base URL plus method name, and issues
 * an asynchronous GET. A successful "event" call that has an event_type is written to the helper's
 * EventInfoDao, which AddEvent checks to skip repeats.
 */
package jzyx.com.statistics.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jzyx.com.statistics.sdk.JZHttp.AsyncHttpClient;
import jzyx.com.statistics.sdk.JZHttp.JsonObjectResponseHandler;
import jzyx.com.statistics.sdk.db.EventInfoBean;
import com.zensatra.sdk.utils.SpUtil;
import jzyx.com.statistics.sdk.util.Utils;

import org.json.JSONObject;

public class AddEventThread implements Runnable {
    /**
     * Caller's parameters. If null, run logs and returns without sending a request; its values
     * override base parameters with the same name.
     */
    public Map<String, String> map;
    public String eventMethod;
    public JZStatisticsHelper jzStatisticsHelper;
    public String imei;

    public String device;
    public String os_version;
    public String device_type;
    public String snCode;
    public String appId;
    public String androidId;
    public String build;
    public String gameId;
    public String oaid;
    public String url;


    public AddEventThread(Context context, String method, Map<String, String> map) {

        if (this.jzStatisticsHelper == null)
            this.jzStatisticsHelper = JZStatisticsHelper.getInstance();

        this.eventMethod = method;// 方法
        this.map = map;

        // 参数确定
        this.device = Utils.getUniqueId(context);

        this.os_version = jzStatisticsHelper.getOs_version();// 系统版本
        this.build = jzStatisticsHelper.getBuild();
        this.device_type = jzStatisticsHelper.getDevice_type();// 设备商的类型
        // The IMEI is read from the device only when the helper has none, and the result is stored
        // back on the helper for later requests.
        String ime = jzStatisticsHelper.getImei();
        if (TextUtils.isEmpty(ime)) {
            this.imei = Utils.getDeviceImei(context);
            jzStatisticsHelper.setImei(imei);
        } else {
            this.imei = ime;
        }// imei码
        this.snCode = jzStatisticsHelper.getSnCode();
        this.appId = jzStatisticsHelper.getAppId();
        this.gameId = jzStatisticsHelper.getGameId();
        this.androidId = jzStatisticsHelper.getAndroidId();// androidId
        String getoaid = jzStatisticsHelper.getOaid();
        // A non-blank "oaid" from SpUtil storage takes precedence over the helper's value, which
        // initStatistics sets to "unknown".
        this.oaid = Utils.isNotBlank(SpUtil.getString("oaid")) ? SpUtil.getString("oaid") : getoaid;

        // Read at construction, so a base URL property changed afterwards affects only later
        // requests.
        this.url = JZStatisticsHelper.getInstance().getBaseUrl();

    }

    // 组合成StirngBuffer
    public String getInputParams(Map<String, String> map) {

        // A null or empty caller map yields null, which run treats as having nothing to send.
        if (map == null || map.size() == 0) {
            return null;
        }
        TreeMap<String, String> inputParam = new TreeMap<>();
        // Base parameters differ per method. "login" and "active" send the Build ID string under
        // the device_type key, while the default branch, used for any unlisted method, sends the
        // model name there and adds platform "1".
        switch (eventMethod) {
            case "login":// 登录请求
                inputParam.put("device", device);
                inputParam.put("imei", this.imei);
                inputParam.put("appid", this.appId);
                inputParam.put("device_type", this.build);
                inputParam.put("android_id", this.androidId);
                inputParam.put("os_version", this.os_version);
                inputParam.put("sn_code", this.snCode);
                inputParam.put("oaid", this.oaid);
                break;
            case "active":// 激活请求
                inputParam.put("game_id", this.gameId);
                inputParam.put("device", device);
                inputParam.put("device_type", this.build);
                inputParam.put("os_version", this.os_version);
                inputParam.put("imei", this.imei);
                inputParam.put("android_id", JZStatisticsHelper.getInstance().getAndroidId());
                inputParam.put("appid", this.appId);
                inputParam.put("sn_code", this.snCode);
                inputParam.put("oaid", this.oaid);
                break;
            case "pay":// 充值请求
                inputParam.put("device", device);
                inputParam.put("imei", this.imei);
                inputParam.put("appid", this.appId);

                break;
            case "event":// 事件请求
                inputParam.put("game_id", gameId);
                inputParam.put("device", device);
                inputParam.put("os_type", "1");// 只增加安卓
                inputParam.put("appid", this.appId);
                inputParam.put("sdk_version", JZStatisticsHelper.getInstance().getSdkVersion());
                break;
            default:
                inputParam.put("game_id", gameId);
                inputParam.put("device", device);
                inputParam.put("device_type", device_type);
                inputParam.put("os_version", this.os_version);
                inputParam.put("platform", "1");
                inputParam.put("imei", this.imei);
                inputParam.put("android_id", androidId);
                inputParam.put("appid", this.appId);
                break;
        }


        // Keys go into a TreeMap so both strings list them in ascending key order. The caller's
        // map is added last so its values replace base values with the same key.
        TreeMap<String, String> tempMap = new TreeMap<>();
        tempMap.putAll(inputParam);
        tempMap.putAll(map);

        // 参数开始拼接
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilderTemp = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = tempMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();

            // Null or blank values are left out of both the query and the signature input, so both
            // strings cover the same pairs.
            if (!Utils.isNotBlank(param.getValue())) {
                continue;
            }
            try {
                stringBuilder.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "utf-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            // The signature input uses raw values, while the query uses UTF-8 URL encoding.
            stringBuilderTemp.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }

        // md5签名
        stringBuilderTemp.append("key=").append(JZStatisticsHelper.getInstance().getAppKey());
        // Example: method "event", caller map {event_type=x}, game id 7, app id a and device d
        // give appid=a&device=d&event_type=x&game_id=7&os_type=1&sdk_version=1.1.5&sign=..., where
        // sign is the MD5 of the same pairs unencoded followed by key= and the app key.
        String md5 = Utils.StringToMd5(stringBuilderTemp.toString());

        return stringBuilder.toString()+"sign="+md5;
    }


    @Override
    public void run() {
        if (map != null) {
            Utils.logD("setEvent_param;" + new JSONObject(map).toString());
            String inputParam = getInputParams(map);

            if (inputParam == null) {
                Utils.logD("无请求参数，请检查");
                return;
            }
            AsyncHttpClient httpClient = new AsyncHttpClient();
            String requestUrl = this.url;
            // The base URL is used as a plain prefix: the method name is appended with no
            // separator, then "?" and the query.
            requestUrl = requestUrl + this.eventMethod + "?" + inputParam;
            Utils.logD("request-url-->:" + requestUrl);
            httpClient.get(requestUrl, new JsonObjectResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Utils.logD("response--->:" + response);
                    //防止事件流多次调用
                    if ("event".equals(eventMethod) && Utils.isNotBlank(map.get("event_type"))) {
                        EventInfoBean infoBean = new EventInfoBean();
                        infoBean.setEvent_method(eventMethod);
                        infoBean.setEvent_type(map.get("event_type"));
                        JZStatisticsHelper.getInstance().getEventInfoDao().insert(infoBean);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Failures are only logged; nothing is stored or retried here.
                    Utils.logD("onFailure--->:" + "error");
                }
            });
        } else {
            Utils.logD("无请求参数，请检查");
            return;
        }
    }


}
