package com.calbetra.agileplugin.entity;

/**
 * The last install result of one plugin: error code 0 and no exception when it succeeded.
 */
public class InstallFailInfo {
    private final String pluginName;
    private int errorCode;
    private Exception exception;

    public InstallFailInfo(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public void setError(int errorCode, Exception exception) {
        this.errorCode = errorCode;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "InstallFailInfo{" + pluginName + ", " + errorCode + ", " + exception + "}";
    }
}
