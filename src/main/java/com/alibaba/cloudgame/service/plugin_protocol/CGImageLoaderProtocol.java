package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Image loader that the app registers for the plugins; the engine calls none of its members.
 */
public interface CGImageLoaderProtocol {
}
