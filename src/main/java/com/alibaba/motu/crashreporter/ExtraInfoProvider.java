package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * 填充用户自定义信息
 */
public interface ExtraInfoProvider {

    /**
     * 填充用户自定义信息
     * @param extraInfo
     */
    void fillExtraInfo(Map<String, Object> extraInfo);

}
