/*
 * Checked exception that carries a numeric error code alongside the usual message and cause.
 */
package com.taobao.downloader.util;

public class LoaderException extends Exception {
    /**
     * Every constructor shown overwrites this default of -1 with its errorCode argument.
     */
    private int errorCode = -1;

    public LoaderException(int errorCode, String detailMsg) {
        super(detailMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public LoaderException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public LoaderException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }
}
