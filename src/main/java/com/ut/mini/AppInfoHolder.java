/*
 * Holds the user id, app key, app version and session id in one shared instance; each field starts
 * null and changes only through its setter, with no locking or checks between callers.
 */
package com.ut.mini;

class AppInfoHolder {

    /**
     * Created when the class is initialised, so getInstance never returns null and every caller
     * sees the same fields.
     */
    private static AppInfoHolder instance = new AppInfoHolder();

    private String userId = null;
    private String appKey = null;
    private String appVersion = null;
    private String sessionId = null;

    public static AppInfoHolder getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String newValue) {
        this.appKey = newValue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String newValue) {
        this.userId = newValue;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String newValue) {
        this.appVersion = newValue;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String newValue) {
        this.sessionId = newValue;
    }

}
