/*
 * Stores the JS core's init result on the engine as its extra config, marks the config as
 * received, then asks the engine to try its inner initialisation.
 */
package com.alibaba.cloudgame;

import android.util.Log;

import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSInitCallBack;

/**
 * JS初始化回调实现
 * 处理JS核心初始化完成的结果回调
 */
class JsInitCallback implements CGJSInitCallBack {
    final JsCoreInitializer initHandler;  // 初始化处理器
    JsInitCallback(JsCoreInitializer initHandler)
    {
        this.initHandler = initHandler;
    }

    @Override
    public void callBack(String result) {

        Log.e("cgdebug","cgJSCoreProtocol.init:"+result);
       // Both fields are set before tryInnerInit, so that call sees the result and the flag.
       this.initHandler.pluginListener.config.engine.extraConfig = result;
        // 设置JS已初始化标志
        this.initHandler.pluginListener.config.engine.hasGotConfig = true;
        
        // 通知引擎JS初始化完成
        this.initHandler.pluginListener.config.engine.tryInnerInit();
    }
}
