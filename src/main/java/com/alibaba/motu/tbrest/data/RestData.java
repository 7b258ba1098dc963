/*
 * Carries an app key, a URL, a count and a byte payload, each assigned once in the constructor and
 * exposed through getters. The array is stored and returned as the same reference, so changes made
 * through it by any holder are visible to all.
 */
package com.alibaba.motu.tbrest.data;

public class RestData {

    private final String appKey;

    private final String url;

    private final int count;

    private final byte[] data;

    public RestData(String appKey, String url, int count, byte[] data) {
        this.appKey = appKey;
        this.url = url;
        this.count = count;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }
}
