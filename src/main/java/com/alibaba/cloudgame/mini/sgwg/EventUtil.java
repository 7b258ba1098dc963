/*
 * Reports analytics events to the statistics SDK for activation, login, in-game events and
 * payments, using the activity from MainActivity.getActivity(). Every method returns without
 * reporting when MiniFullApkManager says the plugin is preinstalled. The login, event and pay
 * methods copy named string fields from the JSON command received by MiniGameUtil into a flat map.
 * activeEvent instead checks a SharedPreferences flag, so activation is reported only on a call
 * that finds no stored flag.
 */
package com.alibaba.cloudgame.mini.sgwg;

import com.alibaba.cloudgame.mini.fullapk.MiniFullApkManager;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

public class EventUtil {

    /**
     * Key of the flag in the "DataSaveUtil" preferences file; any non-null value means activation
     * was already reported.
     */
    private static final String activityDataSaveKey = "ActiveRequest";

    public static void activeEvent() {
        // 如果有预安装则不上传激活数据
        if (MiniFullApkManager.getInstance().isPluginPreInstalled(MainActivity.getActivity())) {
            return;
        }

        DataSaveUtil dataSaveUtil = new DataSaveUtil(MainActivity.getActivity(), "DataSaveUtil");
        if (dataSaveUtil.getDataValue(activityDataSaveKey) != null) {
            return;
        }
        // The flag is written before the event is sent, so a later call skips reporting even if
        // this send does not go through.
        dataSaveUtil.setDataValue(activityDataSaveKey, "1");
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("channel", QuickUtil.getChannelId());
        JZStatisticsHelper.getInstance().AddEvent(MainActivity.getActivity(), "active", eventMap);
    }

    public static void loginEvent(JSONObject jsonObject) {
        // 如果有预安装则不上传登录数据
        if (MiniFullApkManager.getInstance().isPluginPreInstalled(MainActivity.getActivity())) {
            return;
        }
        // Missing keys yield null from fastjson's getString, and those nulls are put into the map
        // as they are.
        String ServerId = jsonObject.getString("server_id");
        String userId = jsonObject.getString("userid");

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("server_id", ServerId);
        eventMap.put("userid", userId);
        eventMap.put("channel", QuickUtil.getChannelId());
        eventMap.put("game_id", QuickUtil.getGameId());

        JZStatisticsHelper.getInstance().AddEvent(MainActivity.getActivity(), "login", eventMap);
    }

    /**
     * Unlike the login and pay events, channel_id comes from the JSON rather than QuickUtil and no
     * game_id is added; all nine fields pass through unchanged.
     */
    public static void addEvent(JSONObject jsonObject) {
        // 如果有预安装则不上传事件数据
        if (MiniFullApkManager.getInstance().isPluginPreInstalled(MainActivity.getActivity())) {
            return;
        }
        String serverId = jsonObject.getString("server_id");
        String charId = jsonObject.getString("char_id");
        String channelId = jsonObject.getString("channel_id");
        String channelUser = jsonObject.getString("channel_uid");

        String eventType = jsonObject.getString("event_type");
        String param1 = jsonObject.getString("param1");
        String param2 = jsonObject.getString("param2");
        String param3 = jsonObject.getString("param3");
        String param4 = jsonObject.getString("param4");


        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("event_type", eventType);
        eventMap.put("char_id", charId);
        eventMap.put("server_id", serverId);
        eventMap.put("channel_id", channelId);
        eventMap.put("channel_uid", channelUser);

        eventMap.put("param1", param1);
        eventMap.put("param2", param2);
        eventMap.put("param3", param3);
        eventMap.put("param4", param4);
        JZStatisticsHelper.getInstance().AddEvent(MainActivity.getActivity(), "event", eventMap);
    }

    public static void payEvent(JSONObject jsonObject) {
        // 如果有预安装则不上传支付数据
        if (MiniFullApkManager.getInstance().isPluginPreInstalled(MainActivity.getActivity())) {
            return;
        }
        // amount is read with getString, so whatever numeric form the sender used is forwarded as
        // its text.
        String order_no = jsonObject.getString("order_no");
        String amount = jsonObject.getString("amount");
        String ServerId = jsonObject.getString("server_id");
        String userId = jsonObject.getString("userid");

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("order_no", order_no);
        eventMap.put("amount", amount);
        eventMap.put("server_id", ServerId);
        eventMap.put("userid", userId);
        eventMap.put("channel", QuickUtil.getChannelId());
        eventMap.put("game_id", QuickUtil.getGameId());

        JZStatisticsHelper.getInstance().AddEvent(MainActivity.getActivity(), "pay", eventMap);
    }
}
