/*
 * Contract for one request with optional headers, answered by either a DownloadResponse or an
 * exception.
 */
package com.calbetra.agileplugin.download;

import java.util.Map;

public interface HttpRequester {

    void cga(String url, Map<String, String> headers, RequestCallback callback);

    interface RequestCallback {

        void cga(DownloadResponse response);

        void onError(Exception e);
    }
}
