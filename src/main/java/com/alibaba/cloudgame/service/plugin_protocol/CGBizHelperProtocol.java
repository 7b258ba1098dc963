/*
 * Declares one boolean query, isBizHelperOpen, for implementations to answer.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

public interface CGBizHelperProtocol {
    boolean isBizHelperOpen();
}
