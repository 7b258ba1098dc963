/*
 * Reports, per isv value, whether isPluginSuccessByIsv holds.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGPluginManagerProtocol {
    boolean isPluginSuccessByIsv(int isv);
}
