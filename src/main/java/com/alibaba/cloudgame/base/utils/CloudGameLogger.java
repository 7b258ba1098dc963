package com.alibaba.cloudgame.base.utils;

import com.alibaba.cloudgame.service.protocol.CGLogProtocol;

/**
 * The logger the engine registers as CGLogProtocol; it logs through LogUtil.
 */
public class CloudGameLogger implements CGLogProtocol {
}
