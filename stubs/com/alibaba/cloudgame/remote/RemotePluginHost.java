/*
 * Stand-in for the cloud-game service's remote plugins and their loader (the plugin APKs that
 * CGPluginManager installs: game core, JS core, keep-alive, API config, HTTP gateway, system
 * info, account, gamepad and keyboard/mouse). The service is a host these machines lack; this
 * plain stand-in "installs" a plugin by registering the services that plugin provides, the way
 * the plugin would on load, and reports the init result. It renders nothing.
 */
package com.alibaba.cloudgame.remote;

import android.content.Context;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGAccountProtocol;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;

public class RemotePluginHost {

    public static synchronized void install(Context context, String pluginName, PluginInitListener listener) {
        InstallFailInfo info = new InstallFailInfo(pluginName);
        switch (pluginName) {
            case "gamecore-plugin":
                GameCoreStandIn core = new GameCoreStandIn(context);
                CloudGameService.registerService(CGGameCoreProtocol.class, core);
                CloudGameService.registerService(CGGameInfoProtocol.class, core);
                CloudGameService.registerService(CGJSCoreProtocol.class, new JsCoreStandIn());
                CloudGameService.registerService(CGKeepAliveProtocol.class, new KeepAliveStandIn(core));
                break;
            case "wl-plugin":
                SessionConfigStandIn config = new SessionConfigStandIn();
                CloudGameService.registerService(CGApiConfigProtocol.class, config);
                CloudGameService.registerService(CGAppContextProtocol.class, config);
                CloudGameService.registerService(CGSystemInfoProtocol.class, config);
                CloudGameService.registerService(CGAccountProtocol.class, config);
                CloudGameService.registerService(CGLaunchIfoProtocol.class, config);
                CloudGameService.registerService(CGHttpRequestProtocol.class, new HttpGatewayStandIn(config));
                break;
            case "joystick-plugin":
                InputStandIn input = new InputStandIn();
                CloudGameService.registerService(CGGamePadProtocol.class, input);
                CloudGameService.registerService(CGGamePadServerProtocol.class, input);
                CloudGameService.registerService(CGKeyboardMouseServerProtocol.class, input);
                break;
            case "emas-plugin":
            case "com.alibaba.cloudgame.acgseplugin":
            case "thirdParty-plugin":
            case "com.alibaba.cloudgame.scene.plugin":
            case "com.alibaba.cloudgame.bizHelperPlugin":
                // Loaded, with no service that the app's code calls.
                break;
            default:
                info.setError(-1, new IllegalArgumentException("unknown plugin " + pluginName));
                listener.onInitFailure(info);
                return;
        }
        listener.onInitSuccess(info);
    }

    /**
     * Sends one event to the app the way the service's plugins do: through the PaaS listener.
     */
    static void notifyApp(String seq, String eventName, String type, String code, Object message) {
        com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol listeners =
                CloudGameService.getService(com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol.class);
        if (listeners != null) {
            listeners.onListener(seq, eventName, type, code, message);
        }
    }
}
