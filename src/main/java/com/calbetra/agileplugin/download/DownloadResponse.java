package com.calbetra.agileplugin.download;

import java.io.InputStream;

public class DownloadResponse {

    private final InputStream stream;

    private final int length;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

    }

    public DownloadResponse(InputStream stream, int length) {

        this.stream = stream;
        this.length = length;
    }


    public native InputStream getInputStream();
    public native int getLength();
    public native void release();
}
