package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Third-party account kinds; no value is named in the code, so the host defines them.
 */
public enum OutAccountType {
}
