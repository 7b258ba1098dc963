/*
 * Implements PluginManager on top of AgilePluginManager and describes the full package as a
 * plugin. initialize must run first, because it stores the context that every other method uses.
 * getPluginInfo builds the plugin description once and caches it. addLifecycleListener uses that
 * description to launch the plugin's main activity and attach update and init listeners.
 * removeLifecycleListener uses it to install the plugin and reports the result through
 * InstallListener.
 */
package com.alibaba.cloudgame.mini.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.utils.StringUtils;
import com.alibaba.cloudgame.mini.utils.ToastUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.PluginInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginProvider implements PluginManager {
    static final String TAG = "minigame-" + PluginProvider.class.getSimpleName();

    /**
     * Assigned only in initialize, so it always holds an Application.
     */
    private Context mContext;
    /**
     * Filled on first use by getPluginInfo and reused after that.
     */
    private PluginInfo pluginInfo;

    private PluginInfo createPluginInfo() {
        TraceUtils.i(TAG, "createPluginInfo...");

        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("dynamicProxyEnable", true);
            mainJson.put("isThird", mContext.getResources().getBoolean(R.bool.minigame_update_plugin_mode_isthird));
            String name = mContext.getPackageName();
            mainJson.put("name", name);
            String filePath = UpdateUtils.getApkFilePath(mContext);
            mainJson.put("path", filePath);
            // MD5 sources are tried in order: a non-blank resource value wins, then a previously
            // saved MD5. Only when both are blank is the file at path hashed and the result saved,
            // so later builds skip the hashing.
            String md5 = mContext.getString(R.string.minigame_download_full_apk_md5);
            if (!StringUtils.isBlank(md5)) {
                mainJson.put("md5", md5);
            } else {
                if (!StringUtils.isBlank(UpdateUtils.getFullApkMd5(mContext))) {
                    mainJson.put("md5", UpdateUtils.getFullApkMd5(mContext));
                } else {
                    md5 = UpdateUtils.getFileMD5(new File(filePath));
                    UpdateUtils.saveFullApkMd5(mContext, md5);
                    mainJson.put("md5", md5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TraceUtils.i(TAG, "startPluginActivity json info=" + mainJson.toString());
        return PluginInfo.create(mainJson.toString());
    }

    @Override
    public void initialize(Application application) {
        mContext = application;
        AgilePluginManager.instance().initPluginInfo(application);
    }

    @Override
    public void addLifecycleListener(PluginLifecycle callback) {
        TraceUtils.i(TAG, "startPluginActivity start");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // mContext is always an Application, so the flag is always added.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PluginInfo pluginInfo = getPluginInfo();
        // Shows a failure toast and skips the launch, the listener registration and the stage
        // change.
        if (pluginInfo == null) {
            ToastUtils.showLong(mContext, "插件启动完整包失败");
            return;
        }

        // Dynamic components are recycled before the plugin activity starts.
        AgilePluginManager.instance().recycleDynamicComponent(mContext);

        // this.pluginInfo is the same cached object that getPluginInfo just returned.
        AgilePluginManager.instance().startActivity(this.pluginInfo, intent, mContext);

        // 更新回调
        AgilePluginManager.instance().addPluginUpdateListener(pluginInfo.name, new UpdateListener(this));
        // 初始化回调
        AgilePluginManager.instance().addPluginInitListener(pluginInfo.name, new InitListener(this, callback));

        // Marks the game as running in the full package once the launch has been requested.
        StateManager.getInstance().setGameStage(GameStage.FULL_APK);
    }

    @Override
    public void removeLifecycleListener(PluginLifecycle callback) {
        TraceUtils.i(TAG, "preInstall: ---------");
        // The first call may build the plugin info, which can include hashing the package file.
        AgilePluginManager.instance().install(getPluginInfo(), new InstallListener(this, callback), null);
    }

    public PluginInfo getPluginInfo() {
        // The first call builds the description, possibly hashing the file. Later calls return the
        // cache without rebuilding it.
        if (pluginInfo == null) {
            pluginInfo = createPluginInfo();
        }

        TraceUtils.i(TAG, "getPluginInfo: pluginInfo=" + pluginInfo);

        return pluginInfo;
    }

    @Override
    public boolean isPluginReady() {
        // Readiness is looked up by the plugin name, which is the host package name.
        return AgilePluginManager.instance().isPluginReady(getPluginInfo().name);
    }

    @Override
    public Class<?> loadPluginClass(String className) {
        try {
            return AgilePluginManager.instance().loadPluginClass(getPluginInfo().name, className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the class is not found in the plugin, so callers must handle null.
        return null;
    }
}
