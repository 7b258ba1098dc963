package com.alibaba.cloudgame.mini.eventbus.events;

import com.alibaba.cloudgame.mini.eventbus.BaseEvent;

/**
 * 下载错误事件
 */
public class DownloadErrorEvent extends BaseEvent {
}
