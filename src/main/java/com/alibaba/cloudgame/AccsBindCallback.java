/*
 * Takes the result of binding the keep-alive connection and turns it into the next step of game
 * preparation. On success, the stored app key and prepare object go to the engine's prepareGame
 * with true. On failure, it falls back to prepareGame with false if the switch-config service
 * reports an HTTP connect policy. Otherwise it reports a prepare break and broadcasts a
 * bind-failure event that carries the error code.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;
import com.alibaba.cloudgame.service.protocol.CGSwitchConfigProtocol;
import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

/**
 * ACCS绑定回调实现
 * 处理ACCS服务绑定成功或失败的结果
 */
class AccsBindCallback implements CGKeepAliveProtocol.IBindAccsCallBack {
    /**
     * All three fields are captured at construction and read unchanged by both callbacks.
     */
    final CloudGameEngine.SdkController config;  // 应用配置
    final String appKey;  // 应用标识
    final CGGamePrepareObj prepareObj;  // 游戏准备对象
    
    // 构造函数，接收绑定所需的所有上下文信息
    AccsBindCallback(CloudGameEngine.SdkController config, String appKey, CGGamePrepareObj prepareObj)
    {
        this.config = config;
        this.appKey = appKey;
        this.prepareObj = prepareObj;
    }
    @Override
    public void onBindAppFail(int errorCode) {
        // 绑定失败处理
        boolean useHttp = false;
        // 检查是否配置了HTTP连接策略
        if (CloudGameService.getService(CGSwitchConfigProtocol.class) != null
                && CloudGameService.getService(CGSwitchConfigProtocol.class).isConnectPolicyHttp())
        {
            useHttp = true;
        }

        // Without the HTTP policy, this method never calls prepareGame, so preparation ends with
        // the report and broadcast below.
        if (useHttp)
        {
            // 配置为HTTP连接策略时，按绑定失败处理结果
            this.config.engine.prepareGame(this.appKey, this.prepareObj, false);
            return;
        }

        // 上报错误信息
        this.config.engine.reportPrepareBreak(
            LogMessageBuilder.build("onBindAppFail errorCode ", errorCode),
            true,"10");

        // 发送绑定失败事件广播
        CGGameEventUtil.sendACGGameEventBroadcast(this.config.engine.mContext, 10, "102010",
            LogMessageBuilder.build("绑定长连接设备失败:", errorCode), "10");
    }

    @Override
    public void onBindAppSuccess() {
        // 绑定成功处理
        this.config.engine.prepareGame(this.appKey, this.prepareObj, true);
    }
}
