package com.alibaba.cloudgame.mini.eventbus.events;

import com.alibaba.cloudgame.mini.eventbus.BaseEvent;

/**
 * 游戏准备过程事件
 */
public class PrepareGameEvent extends BaseEvent {
}
