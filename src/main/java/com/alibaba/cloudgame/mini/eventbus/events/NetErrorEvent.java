package com.alibaba.cloudgame.mini.eventbus.events;

import com.alibaba.cloudgame.mini.eventbus.BaseEvent;

/**
 * 网络未连接错误事件
 */
public class NetErrorEvent extends BaseEvent {
}
