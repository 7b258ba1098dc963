/*
 * Mutable result holder for one download, with public fields written directly by its users. reset
 * puts every field back to a starting value so that one instance can be reused.
 */
package com.taobao.downloader.impl;

public class DownloadResponse {
    public int     statusCode;

    public int     errorCode;
    public String  errorMsg;

    public String  path;
    public String  md5;

    public long    totalSize;

    public long    finishingSize;

    public long    downloadSize;

    // if get file from cache
    public boolean fromCache;

    public void reset() {
        this.statusCode = 0;
        this.errorCode = 0;
        this.errorMsg = null;
        // Path resets to an empty string rather than null.
        this.path = "";
        this.md5 = null;
        this.totalSize = 0;
        this.finishingSize = 0;
        this.downloadSize = 0;
        // After a reset, fromCache starts as true rather than false.
        this.fromCache = true;
    }

    @Override
    public String toString() {
        return "Response{" +
                "md5='" + md5 + '\'' +
                ", totalSize=" + totalSize +
                ", finishingSize=" + finishingSize +
                ", downloadSize=" + downloadSize +
                ", fromCache=" + fromCache +
                '}';
    }
}
