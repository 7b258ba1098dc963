/*
 * Holds one snapshot of device, app and user attributes as plain fields that other code fills
 * through setters and reads through getters. No method validates, converts or derives a value;
 * each getter returns exactly what its setter last stored. Setters for identity, network and
 * locale fields are package-private, so only classes in this package can fill them, while app,
 * screen and user fields can be set by any caller.
 */
package com.alibaba.analytics.core.device;

public class DeviceInfo {

    /**
     * Every String field starts as the empty string, so a getter returns "" rather than null until
     * its setter runs, unless that setter is handed null.
     */
    private String imei = "";
    private String imsi = "";
    private String deviceModel = "";
    private String carrier = "";
    private String deviceId = "";
    private String accessType = "";
    private String country = "";
    private String language = "";
    private String timezone = "";
    private String resolution = "";
    private String screenDensity = "";
    private String platform = "";
    private String sdkVersion = "";
    private String appVersion = "";
    private String versionCode = "";
    private String brand = "";
    private String osVersion = "";
    /**
     * Screen size starts at 0 in both dimensions, so a reading of 0 means either the setter never
     * ran or it was given 0.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String utdid = "";
    private String appKey = "";
    /**
     * userId defaults to "0" instead of "", so a check for an empty id will not detect a user that
     * was never set.
     */
    private String userId = "0";
    private String userNick = "";

    /**
     * The setters from here through setDeviceModel have no access modifier, so only this package
     * can change these identity and locale fields.
     */
    void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    void setCountry(String country) {
        this.country = country;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void setImei(String imei) {
        this.imei = imei;
    }

    void setImsi(String imsi) {
        this.imsi = imsi;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    void setResolution(String resolution) {
        this.resolution = resolution;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    void setUtdid(String newUtdid) {
        this.utdid = newUtdid;
    }

    void setDeviceModel(String device) {
        this.deviceModel = device;
    }

    /**
     * From here on the setters are public and store their argument unchanged, with no range or
     * null check.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVersion(String v) {
        osVersion = v;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setVersionCode(String version) {
        this.versionCode = version;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getPlatform(){
        return platform;
    }

    public String getSdkVersion(){
        return sdkVersion;
    }

    public String getBrand() {
        return brand;
    }


    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUtdid() {
        return utdid;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }


    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCarrier() {
        return carrier;
    }


    public String getAccessType() {
        return accessType;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLanguage() {
        return language;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * getTimezone alone among the getters is package-private, so timezone is readable only inside
     * this package.
     */
    String getTimezone() {
        return timezone;
    }


    public String getOsVersion() {
        return osVersion;
    }


    public String getScreenDensity() {
        return screenDensity;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
