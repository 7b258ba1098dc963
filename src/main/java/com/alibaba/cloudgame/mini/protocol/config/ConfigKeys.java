/*
 * Holds a single fixed version string exposed as an interface constant.
 */
package com.alibaba.cloudgame.mini.protocol.config;

public interface ConfigKeys {
    String VERSION = "110001";
}
