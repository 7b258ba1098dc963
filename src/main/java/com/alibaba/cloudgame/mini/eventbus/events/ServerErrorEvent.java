package com.alibaba.cloudgame.mini.eventbus.events;

import com.alibaba.cloudgame.mini.eventbus.BaseEvent;

/**
 * 服务器错误事件
 */
public class ServerErrorEvent extends BaseEvent {
}
