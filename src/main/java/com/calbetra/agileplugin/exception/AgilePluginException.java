package com.calbetra.agileplugin.exception;

/**
 * An install or update failure with its error code (-101 so libs, -102 dex, -106 download,
 * -203 invalid apk, ...).
 */
public class AgilePluginException extends Exception {
    private final int errorCode;

    public AgilePluginException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public AgilePluginException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
