/*
 * Robolectric tests for installing the host's full apk as a plugin and for installing plugins
 * named by path or url through AgilePluginManager. Each test builds an apk whose "fullgame" native
 * library holds a known text. It then checks the install state, the recorded lifecycle callbacks,
 * the failure codes and the library text that the plugin's class loader finds. Installs finish
 * asynchronously, so every check on their result follows a PluginApkFixture.waitFor poll.
 */
package com.calbetra.agileplugin;

import android.app.Application;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.plugin.PluginFacade;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.calbetra.agileplugin.entity.InstallFailInfo;
import com.calbetra.agileplugin.entity.InstallStep;
import com.calbetra.agileplugin.entity.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PluginUpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The full apk, placed where its download puts it, pre-installed as a plugin through the host's
 * plugin provider (J1-J3, J14) and the checks the install makes; a plugin named by a url, downloaded
 * from the plugin stand-in (J10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInstallTest {
    private Application app;
    private File fullApk;
    /**
     * Names of the PluginLifecycle callbacks the recorder received, in order; preInstall clears
     * it, so each assertion sees the callbacks of a single pre-install.
     */
    private final List<String> lifecycle = new ArrayList<>();

    /**
     * Appends each callback's name to lifecycle. Tests compare the whole list, for example
     * "[release]" after a successful pre-install and "[install]" after a refused one.
     */
    private final PluginLifecycle recorder = new PluginLifecycle() {
        @Override
        public void prepare() {
            lifecycle.add("prepare");
        }

        @Override
        public void install() {
            lifecycle.add("install");
        }

        @Override
        public void release() {
            lifecycle.add("release");
        }
    };

    @Before
    public void setUp() throws Exception {
        PluginApkFixture.newProcess();
        app = RuntimeEnvironment.getApplication();
        // Writes the apk to the path UpdateUtils gives for the full apk, with "v1" as the text the
        // tests later read back from its "fullgame" library.
        fullApk = PluginApkFixture.build(new File(UpdateUtils.getApkFilePath(app)), "v1");
    }

    /**
     * Runs one pre-install: it drops earlier callbacks, initialises the facade with the app, then
     * blocks until the recorder has received at least one callback, which the tests treat as the
     * end of the attempt.
     */
    private void preInstall() throws Exception {
        lifecycle.clear();
        PluginFacade.getInstance().init(app);
        ServiceLocator.get(PluginManager.class).removeLifecycleListener(recorder);
        PluginApkFixture.waitFor(() -> !lifecycle.isEmpty());
    }

    /**
     * The full apk is registered under the host's package name, so that name is the key for its
     * plugin.
     */
    private AgilePlugin plugin() {
        return AgilePluginManager.instance().getPlugin(app.getPackageName());
    }

    @Test
    public void preInstallMakesTheFullApkReady() throws Exception {
        preInstall();

        assertEquals("[release]", lifecycle.toString());
        assertTrue(PluginFacade.getInstance().isPluginReady());
        AgilePlugin plugin = plugin();
        assertEquals(AgilePlugin.STATE_INSTALLED, plugin.getInstallState());
        assertEquals("1.7", plugin.getVersionName());
        assertNotNull(plugin.getApplication());
        // findLibrary returns the path of the extracted "fullgame" library, and its content "v1"
        // shows the library came from the apk built in setUp.
        String library = plugin.getClassLoader().findLibrary("fullgame");
        assertEquals("v1", new String(Files.readAllBytes(new File(library).toPath()), StandardCharsets.UTF_8));
        assertEquals(PluginApkFixture.MAIN_ACTIVITY, PluginFacade.getInstance().loadPluginClass(PluginApkFixture.MAIN_ACTIVITY).getName());
        // a resource the plugin apk lacks comes from the host
        assertEquals(app.getString(R.string.app_name), plugin.getResources().getString(R.string.app_name));
    }

    @Test
    public void md5MismatchIsRefused() throws Exception {
        // Saved before preInstall, so the install checks the apk against this md5 instead of one
        // taken from the built apk.
        UpdateUtils.saveFullApkMd5(app, "00000000000000000000000000000000");

        preInstall();

        // Only install arrives, with no release. The failure is kept under the package name with
        // code -103, the apk file is gone, and the main activity class can no longer be loaded.
        assertEquals("[install]", lifecycle.toString());
        assertFalse(PluginFacade.getInstance().isPluginReady());
        InstallFailInfo failInfo = AgilePluginManager.instance().getInstallFailPlugins().get(app.getPackageName());
        assertEquals(-103, failInfo.getErrorCode());
        assertFalse(new File(plugin().getApkFilePath()).exists());
        assertNull(PluginFacade.getInstance().loadPluginClass(PluginApkFixture.MAIN_ACTIVITY));
    }

    @Test
    public void changedFullApkIsInstalledAgainAtNextStart() throws Exception {
        preInstall();
        // After one successful pre-install the plugin is no longer a first install, so the second
        // pre-install below covers a later start.
        assertFalse(AgilePluginManager.instance().isFirstInstall(app.getPackageName()));
        // Rebuilds the same file with new library text and saves its real md5. Then newProcess
        // runs, so the next pre-install sees a changed apk whose md5 matches.
        PluginApkFixture.build(fullApk, "version two");
        UpdateUtils.saveFullApkMd5(app, PluginApkFixture.md5(fullApk));
        PluginApkFixture.newProcess();

        preInstall();

        assertEquals("[release]", lifecycle.toString());
        String library = plugin().getClassLoader().findLibrary("fullgame");
        // The text "version two" shows the extracted library was replaced and not kept from the
        // first install.
        assertEquals("version two", new String(Files.readAllBytes(new File(library).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void installStopsAtItsStepAndGoesOnLater() throws Exception {
        // A plugin entry that names the apk by local path and carries its correct md5.
        PluginInfo info = PluginInfo.create("{\"name\":\"full\",\"path\":\"" + fullApk + "\",\"md5\":\""
                + PluginApkFixture.md5(fullApk) + "\"}");
        final List<String> results = new ArrayList<>();
        // Adds one entry per outcome; a failure also records its error code.
        PluginInitListener listener = new PluginInitListener() {
            @Override
            public void onInitSuccess(InstallFailInfo failInfo) {
                results.add("success");
            }

            @Override
            public void onInitSuspend(InstallFailInfo failInfo) {
                results.add("suspend");
            }

            @Override
            public void onInitFailure(InstallFailInfo failInfo) {
                results.add("failure " + failInfo.getErrorCode());
            }
        };
        // asked before the list is read: the install waits for initPluginInfo
        AgilePluginManager.instance().install(info, InstallStep.INSTALL_LOADED_APK, listener, null);
        AgilePluginManager.instance().initPluginInfo(app);
        // The install was told to stop at INSTALL_LOADED_APK, so the single expected outcome is a
        // suspend.
        PluginApkFixture.waitFor(() -> !results.isEmpty());

        AgilePlugin plugin = AgilePluginManager.instance().getPlugin("full");
        assertEquals("[suspend]", results.toString());
        // Paused with a loaded apk but no Application, so the step that creates the plugin's
        // Application has not run yet.
        assertEquals(AgilePlugin.STATE_INSTALL_PAUSE, plugin.getInstallState());
        assertNotNull(plugin.getLoadedApk());
        assertNull(plugin.getApplication());

        // Resuming by name continues from the paused step, and the listener's second entry must be
        // a success.
        AgilePluginManager.instance().install("full", listener, null);
        PluginApkFixture.waitFor(() -> results.size() == 2);
        assertEquals("[suspend, success]", results.toString());
        assertTrue(AgilePluginManager.instance().isPluginReady("full"));
    }

    /**
     * Installs a plugin entry that names only a url and an md5, as the plugin list may.
     */
    private AgilePluginManager installFromUrl(String md5) throws Exception {
        AgilePluginManager manager = AgilePluginManager.instance();
        manager.initPluginInfo(app);
        // The entry has a url built from the agileplugin.update.host system property plus
        // /game.apk and no path, so the apk has to be downloaded.
        manager.install(PluginInfo.create("{\"name\":\"game\",\"url\":\"" + System.getProperty("agileplugin.update.host")
                + "/game.apk\",\"md5\":\"" + md5 + "\"}"), null, null);
        // Polls until the state has left both STATE_INSTALLING and STATE_WAIT_INSTALL, which
        // covers both a finished install and a failed one.
        PluginApkFixture.waitFor(() -> manager.checkPluginState("game") != AgilePlugin.STATE_INSTALLING
                && manager.checkPluginState("game") != AgilePlugin.STATE_WAIT_INSTALL);
        return manager;
    }

    @Test
    public void pluginNamedByUrlIsDownloadedAndInstalled() throws Exception {
        // Builds the apk inside the folder the update server serves, with library text "remote",
        // and passes its real md5.
        File served = PluginApkFixture.build(new File(PluginUpdateServer.start(), "game.apk"), "remote");

        AgilePluginManager manager = installFromUrl(PluginApkFixture.md5(served));

        assertTrue(manager.isPluginReady("game"));
        String library = manager.getPlugin("game").getClassLoader().findLibrary("fullgame");
        assertEquals("remote", new String(Files.readAllBytes(new File(library).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadWithAnotherMd5IsRefused() throws Exception {
        PluginApkFixture.build(new File(PluginUpdateServer.start(), "game.apk"), "remote");

        // The md5 passed is not taken from the served apk, so the download's check is expected to
        // fail.
        AgilePluginManager manager = installFromUrl("00000000000000000000000000000000");

        assertEquals(AgilePlugin.STATE_INSTALL_FAIL, manager.checkPluginState("game"));
        // The failure record is waited for on its own before its code, -106, is read; the state
        // check alone does not wait for it.
        PluginApkFixture.waitFor(() -> manager.hasInstallFail());
        assertEquals(-106, manager.getInstallFailPlugins().get("game").getErrorCode());
    }
}
