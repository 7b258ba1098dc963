/*
 * Exception holding an HTTP code and message in private fields; the text it reports comes from the
 * native getMessage.
 */
package com.alibaba.cloudgame.plugin.network;

public class ErrorResponse extends Exception {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}
    private int mHttpCode;
    private String mHttpMsg;
    /**
     * super() is implicit here, so Exception's own stored message stays null.
     */
    public ErrorResponse(int httpCode, String httpMsg) {
        this.mHttpCode = httpCode;
        this.mHttpMsg = httpMsg;
    }
    @Override
    public native String getMessage() ;
}
