/*
 * Sends plugin monitoring data either through the registered plugin-monitor service or through the
 * game event utility. The two direct reporters return quietly when the monitor service is absent
 * and print any exception, so reporting does not disturb the caller. The agile-plugin report reads
 * a bundled asset on the task executor's thread rather than the caller's.
 */
package com.alibaba.cloudgame;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.cloudgame.service.CGTaskExecutorsService;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.protocol.CGPluginMonitorProtocol;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件监控上报工具
 * 负责收集和上报插件相关的监控数据
 */
public class PluginMonitorReporter {
    
    /**
     * 上报监控数据
     * 将对象转换为JSON并发送到监控系统
     * 
     * @param data 要上报的数据对象
     */
    public static void reportMonitor(Object data) {
        try {
            // 获取插件监控协议服务
            CGPluginMonitorProtocol protocol = CloudGameService.getService(CGPluginMonitorProtocol.class);
            if (protocol == null){
                return;
            }
            
            // 将对象转换为JSON
            JSONObject json = (JSONObject) JSONObject.toJSON(data);
            // Tags the payload so it can be told apart from plugin-start reports, which use
            // CGPluginStart; put overwrites any monitorType already in the data.
            json.put("monitorType","CGPlugin");
            // 发送监控数据
            protocol.report(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 上报敏捷插件初始化信息
     * 读取插件信息文件并上报到监控系统
     * 
     * @param context 应用上下文
     */
    public static void reportAgilePluginInit(final Context context) {
        // A null context is rejected before submitting, because the task needs it to reach the
        // assets.
        if(context == null){
            return;
        }
        // 在工作线程中执行
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 读取assets目录下的插件信息文件
                    AssetManager assetManager = context.getApplicationContext().getAssets();
                    StringBuilder inbuilder = new StringBuilder();
                    // A missing asset throws IOException, which is swallowed, so nothing is
                    // reported.
                    InputStream open = assetManager.open("agileplugin.json");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                    String nextLineStr;
                    while ((nextLineStr = bufferedReader.readLine()) != null) {
                        inbuilder.append(nextLineStr);
                        // Lines are rejoined with newline, so the reported text has normalised
                        // line endings and a trailing newline.
                        inbuilder.append("\n");
                    }

                    // 准备监控数据
                    Map<String, Object> systemInfo = new HashMap<String, Object>();
                    // The file content is sent to the event as text, and this map labels the
                    // action.
                    systemInfo.put("action", "agileplugin");
                    
                    // 发送监控事件
                    CGGameEventUtil.reportMonitorEvent("0", "init", "paas", null, inbuilder.toString(), null, null, systemInfo);
                    
                    // 关闭资源
                    bufferedReader.close();
                    open.close();
                } catch (IOException e) {
                }
            }
        });
    }
    
    /**
     * 上报插件启动事件
     * 记录特定插件的启动情况
     * 
     * @param pluginName 插件名称
     */
    public static void reportPluginStart(String pluginName) {
        try {
            // 获取插件监控协议服务
            CGPluginMonitorProtocol protocol = CloudGameService.getService(CGPluginMonitorProtocol.class);
            if (protocol == null) {
                return;
            }
            
            // 准备监控数据
            Map<String, Object> data = new HashMap<>();
            // Sent as a plain map, whereas reportMonitor converts its data to JSON first.
            data.put("monitorType", "CGPluginStart");
            data.put("mPluginName", pluginName);
            
            // 发送监控数据
            protocol.report(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
