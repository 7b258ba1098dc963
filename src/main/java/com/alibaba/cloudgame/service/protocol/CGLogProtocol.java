package com.alibaba.cloudgame.service.protocol;

/**
 * Marker under which the engine registers its logger; no member is called.
 */
public interface CGLogProtocol {
}
