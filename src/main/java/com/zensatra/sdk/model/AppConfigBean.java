/*
 * Plain holder for app configuration: the app info, the game id, and the privacy and protocol page
 * URLs. Each is a public string with a getter and setter and no validation.
 */
package com.zensatra.sdk.model;

public class AppConfigBean {

    /**
     * app_info : {"gameId":"123456"}
     */

    public String appInfo;
    /**
     * Kept alongside the raw appInfo string; nothing here copies the game id out of appInfo into
     * this field.
     */
    public String gameId;
    public String privacyUrl;
    public String protocolUrl;

    public String getAppInfo() {
        return appInfo;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
