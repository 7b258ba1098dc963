/*
 * Five log levels, verbose to error, each taking a module, a tag and a message string.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGTlogProtocol {
    void logv(String module, String tag, String msg);

    void logi(String module, String tag, String msg);

    void logd(String module, String tag, String msg);

    void logw(String module, String tag, String msg);

    void loge(String module, String tag, String msg);
}
