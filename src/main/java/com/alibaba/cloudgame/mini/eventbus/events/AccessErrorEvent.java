package com.alibaba.cloudgame.mini.eventbus.events;

import com.alibaba.cloudgame.mini.eventbus.BaseEvent;

/**
 * 服务请求错误事件
 */
public class AccessErrorEvent extends BaseEvent {

}
