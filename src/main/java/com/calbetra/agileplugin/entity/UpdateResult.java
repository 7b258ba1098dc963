package com.calbetra.agileplugin.entity;

/**
 * Result of one plugin update: status 1 for success, 0 when the server has no newer version, -1
 * for failure with its error code (100 no update server, 101 query failed, 103 download, 104/105
 * version switch, 107 other) and exception.
 */
public class UpdateResult {
    public final String pluginName;
    public final int status;
    public int errorCode;
    public Exception exception;
    public int updateType;
    public String oldVersionCode;
    public String oldVersionName;
    public String newVersionCode;
    public String newVersionName;
    public String upgradeName;
    public boolean forceUpdate;

    public UpdateResult(String pluginName, int status, int errorCode, Exception exception) {
        this.pluginName = pluginName;
        this.status = status;
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public UpdateResult(String pluginName, int status, int updateType) {
        this.pluginName = pluginName;
        this.status = status;
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        return "UpdateResult{" + pluginName + ", status=" + status + ", errorCode=" + errorCode
                + ", " + oldVersionName + " -> " + newVersionName + ", " + exception + "}";
    }
}
