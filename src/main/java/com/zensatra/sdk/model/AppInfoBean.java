/*
 * Carries one game's configuration as strings: app id and key, game and channel ids, guest and
 * social login values, the start type, the app ids for other login and pay services, and the
 * weixin pay type. Every field starts as null, and no setter checks its input.
 */
package com.zensatra.sdk.model;

/**
 * 游戏配置
 */
public class AppInfoBean {


    /**
     * appid : <APP_ID>
     * appkey : <APP_KEY>
     * game_id : <GAME_ID>
     * guest_login : 1
     * oneLoginAppId : <ONE_LOGIN_APP_ID>
     * onePassAppId :
     * qqAppId :
     * sns_login : 1
     * start_type : 1
     * wxAppId :
     * channel_id :
     */

    public String appid;
    public String appkey;
    /**
     * The sample lists this key as game_id. guest_login, sns_login, start_type and channel_id are
     * also snake_case there, so the field names do not match the sample keys.
     */
    public String gameId;
    /**
     * Held as a string although the sample shows 1. Tests against it, and against snsLogin and
     * startType, therefore compare text rather than ints.
     */
    public String guestLogin;
    public String oneLoginAppId;
    public String onePassAppId;
    public String qqAppId;
    public String snsLogin;
    public String startType;
    public String wxAppId;
    public String channelId;
    /**
     * No key in the sample corresponds to this field. It stays null unless setWeixinPayType is
     * called.
     */
    public String weixinPayType;

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGuestLogin() {
        return guestLogin;
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    public String getOnePassAppId() {
        return onePassAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getSnsLogin() {
        return snsLogin;
    }

    public String getStartType() {
        return startType;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getWeixinPayType() {
        return weixinPayType;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGuestLogin(String guestLogin) {
        this.guestLogin = guestLogin;
    }

    public void setOneLoginAppId(String oneLoginAppId) {
        this.oneLoginAppId = oneLoginAppId;
    }

    public void setOnePassAppId(String onePassAppId) {
        this.onePassAppId = onePassAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setSnsLogin(String snsLogin) {
        this.snsLogin = snsLogin;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setWeixinPayType(String weixinPayType){
        this.weixinPayType=weixinPayType;
    }
}
