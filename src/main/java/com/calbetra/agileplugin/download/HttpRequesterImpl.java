package com.calbetra.agileplugin.download;

import java.util.Map;

final class HttpRequesterImpl implements HttpRequester {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    @Override
    public native void cga(String url, Map<String, String> headers, RequestCallback callback);
}
