/*
 * Robolectric tests of two proxy rules. The first installs a fixture apk as plugin "game" up to
 * INSTALL_LOADED_APK, then asks its PluginManifest which activity an intent resolves to, by
 * explicit class or by action and data scheme. The second builds a DynamicMappingTable from four
 * host proxy activities, three standard and one single-task. It checks which slot each plugin
 * activity gets, including reuse, wrap-around when the slots are full, sharing through the same
 * file, and reset.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginApkFixture;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The plugin manifest's intent matching (J13) and the proxy-slot table (J12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicProxyRulesTest {
    private static final String HOST = "com.alibaba.cloudgame.mini";

    @Test
    public void pluginManifestMatchesIntentsByClassAndFilters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginApkFixture.newProcess();
        File apk = PluginApkFixture.build(new File(app.getCacheDir(), "plugin.apk"), "lib");
        final boolean[] loaded = new boolean[1];
        AgilePluginManager.instance().initPluginInfo(app);
        // Stops the install at INSTALL_LOADED_APK. Reaching that step is reported as a suspend,
        // and from then on the plugin's manifest can be read.
        AgilePluginManager.instance().install(PluginInfo.create("{\"name\":\"game\",\"path\":\"" + apk + "\"}"),
                InstallStep.INSTALL_LOADED_APK, new PluginInitListener() {
                    @Override
                    public void onInitSuccess(InstallFailInfo failInfo) {
                    }

                    @Override
                    public void onInitSuspend(InstallFailInfo failInfo) {
                        loaded[0] = true;
                    }

                    @Override
                    public void onInitFailure(InstallFailInfo failInfo) {
                    }
                }, null);
        PluginApkFixture.waitFor(() -> loaded[0]);
        PluginManifest manifest = AgilePluginManager.instance().getPlugin("game").getLoadedApk();

        String main = PluginApkFixture.MAIN_ACTIVITY;
        String shop = HOST + ".game.FullGameShopActivity";
        // ACTION_MAIN resolves to the main activity. The SHOP action matches only with a shop:
        // data uri and not with http:. An explicit component resolves by class name, an unknown
        // class gives null, and exactly one component answers SHOP.
        assertEquals(main, manifest.findActivity(new Intent(Intent.ACTION_MAIN), app).componentInfo.name);
        assertEquals(shop, manifest.findActivity(new Intent(HOST + ".SHOP", Uri.parse("shop://sword")), app).componentInfo.name);
        assertNull(manifest.findActivity(new Intent(HOST + ".SHOP", Uri.parse("http://sword")), app));
        assertEquals(shop, manifest.findActivity(new Intent().setComponent(new ComponentName(HOST, shop)), app).componentInfo.name);
        assertNull(manifest.findActivity(new Intent().setComponent(new ComponentName(HOST, HOST + ".Missing")), app));
        assertEquals(1, manifest.getComponentsByAction(HOST + ".SHOP").size());
    }

    /**
     * Builds an ActivityInfo in the host package and process; used both for the host's proxy slots
     * and for the fake plugin's activities, where launch mode 0 is LAUNCH_MULTIPLE.
     */
    private static ActivityInfo proxy(String name, int launchMode) {
        ActivityInfo info = new ActivityInfo();
        info.name = name;
        info.packageName = HOST;
        info.processName = HOST;
        info.launchMode = launchMode;
        return info;
    }

    private static List<ActivityInfo> proxies() {
        // The slots are listed out of name order, yet the test expects sortActivities to hand out
        // the standard ones as Proxy0, Proxy1, Proxy2.
        return new ArrayList<>(Arrays.asList(proxy("Proxy2", ActivityInfo.LAUNCH_MULTIPLE),
                proxy("ProxyTask", ActivityInfo.LAUNCH_SINGLE_TASK), proxy("Proxy0", ActivityInfo.LAUNCH_MULTIPLE),
                proxy("Proxy1", ActivityInfo.LAUNCH_MULTIPLE)));
    }

    /**
     * open(app) comes before the sort calls; a second table opened on the same app sees the slots
     * the first one took.
     */
    private static DynamicMappingTable table(Application app) {
        DynamicMappingTable table = new DynamicMappingTable();
        table.open(app);
        table.sortActivities(proxies());
        table.sortServices(new ArrayList<ServiceInfo>());
        return table;
    }

    @Test
    public void slotTableGivesEachComponentItsOwnSlotAcrossTables() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "plugin.game";
        packageInfo.applicationInfo = new ApplicationInfo();
        // Four standard activities compete for three standard slots, so one must share, plus one
        // single-task activity.
        packageInfo.activities = new ActivityInfo[]{proxy("A", 0), proxy("B", 0), proxy("C", 0), proxy("D", 0),
                proxy("T", ActivityInfo.LAUNCH_SINGLE_TASK)};
        PluginManifest manifest = new PluginManifest(app, "game", "game", false, packageInfo);
        DynamicMappingTable table = table(app);

        // Worked example: A, B and C take Proxy0, Proxy1 and Proxy2 in request order, and T takes
        // the single-task slot. Asking for A again returns its existing slot. D, with all three
        // taken, gets Proxy0, the first of the range.
        String a = table.getProxyActivity(manifest.getActivity("A"), "A", 0).name;
        String b = table.getProxyActivity(manifest.getActivity("B"), "B", 0).name;
        String c = table.getProxyActivity(manifest.getActivity("C"), "C", 0).name;
        assertEquals("Proxy0", a);
        assertEquals("Proxy1", b);
        assertEquals("Proxy2", c);
        assertEquals("ProxyTask", table.getProxyActivity(manifest.getActivity("T"), "T", 0).name);
        assertEquals(a, table.getProxyActivity(manifest.getActivity("A"), "A", 0).name);
        // full: the range's first slot is taken again
        assertEquals("Proxy0", table.getProxyActivity(manifest.getActivity("D"), "D", 0).name);
        // another process maps the same file and sees the same slots
        assertEquals("Proxy1", table(app).getProxyActivity(manifest.getActivity("B"), "B", 0).name);

        // After reset no slot is held, so C, which held Proxy2, now gets the first slot, Proxy0.
        table.reset();
        assertEquals("Proxy0", table.getProxyActivity(manifest.getActivity("C"), "C", 0).name);
    }
}
