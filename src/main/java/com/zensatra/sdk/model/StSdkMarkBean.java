/*
 * Builds one tracking-event record from SDK and device state at the moment it is created. Field
 * initializers read the app id, game id and device id from the JZYXSDK instance; the constructor
 * body then copies Build values, stamps the time and reads the ad app id. MarkHelper.mark creates
 * one bean per event and then sets event_type and user_id. ext stays null unless a caller sets it.
 */
package com.zensatra.sdk.model;

import android.os.Build;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class StSdkMarkBean implements Serializable {

    /**
     * A fixed value keeps serialized forms matching across compatible changes to the class.
     */
    public static final long serialVersionUID = 1L;

    public String appid = JZYXSDK.getInstance().getAppId();

    /**
     * Parsed as soon as the object is built, so a game id that is null or not a decimal number
     * makes construction throw NumberFormatException; "123456" becomes 123456L.
     */
    public Long game_id = Long.parseLong(JZYXSDK.getInstance().getGameId());

    /**
     * Empty rather than null, so an event marked without a logged-in user still carries an empty
     * user_id string.
     */
    public String user_id = "";

    public String device = JZYXSDK.getInstance().getDeviceId();

    /**
     * Hard-coded here, not read from the SDK instance like appid and device.
     */
    public String sdk_version = "5.9";

    public String build_id;

    public String build_board;

    public String build_brand;

    public String build_device;

    public String build_manufacturer;

    public String os_version;

    public String operate_time;

    public Integer ad_appid;

    public String event_type;

    public String ext;

    public StSdkMarkBean() {
        // Each Build value is null-guarded, so every build_* field holds an empty string instead
        // of null.
        build_id = Build.ID == null ? "" : Build.ID;
        build_board = Build.BOARD == null ? "" : Build.BOARD;
        build_brand = Build.BRAND == null ? "" : Build.BRAND;
        build_device = Build.DEVICE == null ? "" : Build.DEVICE;
        build_manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Records the creation time to the millisecond, so queued events keep the moment they were
        // marked.
        operate_time = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        // Runs after the field initializers, so it reads SDK state at the same point as appid and
        // device.
        ad_appid=JZYXSDK.getInstance().getAdAppId();
        // Only this field gets a prefix: a RELEASE of "10" gives "Android-10", while a null
        // RELEASE gives an empty string with no prefix.
        os_version = Build.VERSION.RELEASE == null ? "" : "Android-" + Build.VERSION.RELEASE;
    }

    public Integer getAd_appid() {
        return ad_appid;
    }

    public String getAppid() {
        return appid;
    }

    public String getBuild_board() {
        return build_board;
    }

    public String getBuild_brand() {
        return build_brand;
    }

    public String getBuild_device() {
        return build_device;
    }

    public String getBuild_id() {
        return build_id;
    }

    public String getBuild_manufacturer() {
        return build_manufacturer;
    }

    public String getDevice() {
        return device;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getExt() {
        return ext;
    }

    public Long getGame_id() {
        return game_id;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAd_appid(Integer ad_appid) {
        this.ad_appid = ad_appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBuild_board(String build_board) {
        this.build_board = build_board;
    }

    public void setBuild_brand(String build_brand) {
        this.build_brand = build_brand;
    }

    public void setBuild_device(String build_device) {
        this.build_device = build_device;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public void setBuild_manufacturer(String build_manufacturer) {
        this.build_manufacturer = build_manufacturer;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGame_id(Long game_id) {
        this.game_id = game_id;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
