/*
 * Pairs a response body stream with its byte length, which HttpRequesterImpl gives as -1 when
 * unknown. release closes the stream, which for HttpRequesterImpl bodies also disconnects.
 */
package com.calbetra.agileplugin.download;

import com.calbetra.agileplugin.utils.IoUtils;

import java.io.InputStream;

public class DownloadResponse {

    private final InputStream stream;

    private final int length;

    public DownloadResponse(InputStream stream, int length) {

        this.stream = stream;
        this.length = length;
    }


    public InputStream getInputStream() {
        return stream;
    }

    public native int getLength();

    public void release() {
        IoUtils.close(stream);
    }
}
