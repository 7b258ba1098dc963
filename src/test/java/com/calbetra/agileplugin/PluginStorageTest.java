/*
 * Robolectric tests for the disk space of the host's full apk plugin. After a pre-install, the
 * size of its folder (the agile_plugin app dir plus the package name) must match what
 * AgilePluginManager reports. That size must drop to zero on uninstall and return on the next
 * pre-install. A second test plants a folder no plugin is registered under and expects
 * deleteInvalidPluginPath to remove it while keeping the registered apk.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;

import com.alibaba.cloudgame.mini.plugin.PluginFacade;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The disk the full apk's plugin takes, its uninstall, and the removal of plugin folders that no
 * registered plugin owns (J11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginStorageTest {
    private Application app;
    private String name;
    private File pluginFolder;

    @Before
    public void setUp() throws Exception {
        PluginApkFixture.newProcess();
        app = RuntimeEnvironment.getApplication();
        name = app.getPackageName();
        pluginFolder = new File(app.getDir("agile_plugin", Context.MODE_PRIVATE), name);
        PluginApkFixture.build(new File(UpdateUtils.getApkFilePath(app)), "v1");
        PluginFacade.getInstance().init(app);
    }

    /**
     * Waits until the facade reports the plugin ready, which marks the end of a successful
     * pre-install.
     */
    private void preInstall() throws Exception {
        ServiceLocator.get(PluginManager.class).removeLifecycleListener(PluginApkFixture.IGNORED_LIFECYCLE);
        PluginApkFixture.waitFor(() -> PluginFacade.getInstance().isPluginReady());
    }

    /**
     * Sums the sizes of all regular files under the folder, leaving out directories. Files.walk
     * throws if the folder is missing, so a result of 0 means the folder exists but holds no file
     * bytes. The try-with-resources closes the walk's stream.
     */
    private static long bytesOnDisk(File folder) throws Exception {
        try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
            return files.filter(Files::isRegularFile).mapToLong(path -> path.toFile().length()).sum();
        }
    }

    @Test
    public void uninstallFreesTheDiskUsageItReported() throws Exception {
        preInstall();
        AgilePluginManager manager = AgilePluginManager.instance();
        long bytes = bytesOnDisk(pluginFolder);
        // The plugin folder holds more bytes than the apk file alone.
        assertTrue(bytes > new File(UpdateUtils.getApkFilePath(app)).length());
        assertEquals(bytes, manager.getInternalDiskUsage(app, name));
        assertEquals(0, manager.getExternalDiskUsage(app, name));

        assertTrue(manager.uninstallPlugin(app, name));

        assertEquals(0, bytesOnDisk(pluginFolder));
        assertEquals(0, manager.getInternalDiskUsage(app, name));
        assertFalse(PluginFacade.getInstance().isPluginReady());
        // get(0) relies on the full apk being the only registered plugin; uninstall leaves it
        // registered and waiting to install.
        assertEquals(AgilePlugin.STATE_WAIT_INSTALL, manager.getAllAgilePlugins().get(0).getInstallState());
        // the app's next pre-install puts it back
        preInstall();
        assertEquals(bytes, manager.getInternalDiskUsage(app, name));
    }

    @Test
    public void foldersOfUnregisteredPluginsAreDeleted() throws Exception {
        preInstall();
        // A file at old/3/old.apk next to the real plugin folder; no registered plugin is named
        // old.
        File stale = new File(pluginFolder.getParentFile(), "old/3/old.apk");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[]{1, 2, 3});

        AgilePluginManager.instance().deleteInvalidPluginPath(app);

        assertFalse(new File(pluginFolder.getParentFile(), "old").exists());
        assertTrue(new File(AgilePluginManager.instance().getPlugin(name).getApkFilePath()).exists());
    }
}
