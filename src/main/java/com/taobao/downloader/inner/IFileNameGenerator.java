/*
 * Turns a download URL into a file name for it.
 */
package com.taobao.downloader.inner;

public interface IFileNameGenerator {
    String generate(String url);
}
