/*
 * Tests the plugin update path under Robolectric by installing the plugin "game" from a freshly
 * built APK, whose md5 goes into the install JSON, and collecting every UpdateListener callback in
 * one list. Two tests let the manager's update check run right after install, against an APK of a
 * chosen version placed in the directory PluginUpdateServer serves. The other two hand a prepared
 * download straight to PluginUpdateCallback.onFinished. Assertions cover the callback's status,
 * the version record read through PluginFiles, and the APK path seen by a clone of the plugin.
 */
package com.calbetra.agileplugin.listener;

import android.app.Application;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginApkFixture;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.path.PathManager;
import com.calbetra.agileplugin.path.PluginFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PluginUpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The update check after a plugin's install asks the update stand-in and tells the registered
 * update listeners; a downloaded update is checked and becomes the recorded version; the version
 * records (J9, J11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateTest {
    private Application app;
    private AgilePlugin plugin;
    /**
     * The test thread polls this list in waitFor while callbacks may be added elsewhere, so a
     * copy-on-write list keeps those reads and writes apart.
     */
    private final List<UpdateResult> results = new CopyOnWriteArrayList<>();
    /**
     * Success and failure land in the same list, so tests tell them apart only by result.status.
     */
    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void onSuccess(UpdateResult result) {
            results.add(result);
        }

        @Override
        public void onFailure(UpdateResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        PluginApkFixture.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Installs the plugin "game", version 7, as a host does with an update listener.
     */
    private void install() throws Exception {
        File apk = PluginApkFixture.build(new File(app.getCacheDir(), "game.apk"), "base");
        // The listener is registered before initPluginInfo and install, so the update check that
        // follows install can already report to it.
        AgilePluginManager.instance().addPluginUpdateListener("game", listener);
        AgilePluginManager.instance().initPluginInfo(app);
        AgilePluginManager.instance().install(PluginInfo.create("{\"name\":\"game\",\"path\":\"" + apk
                + "\",\"md5\":\"" + PluginApkFixture.md5(apk) + "\"}"), null, null);
        // Install finishes asynchronously, and getPlugin is only called once isPluginReady holds.
        PluginApkFixture.waitFor(() -> AgilePluginManager.instance().isPluginReady("game"));
        plugin = AgilePluginManager.instance().getPlugin("game");
    }

    /**
     * Installs "game" with its update check at once, while the stand-in serves version served.
     */
    private UpdateResult checkWhileServing(int served) throws Exception {
        // A version of 8 is newer than the installed 7, while 7 equals it, which makes the check
        // report "no update".
        PluginApkFixture.build(new File(PluginUpdateServer.start(), "game.apk"), "served", served);
        // With a zero delay, the update check starts as soon as install completes, so the test
        // need not wait out the manager's own delay.
        AgilePluginManager.instance().setUpdateDelayTime(0);
        install();
        PluginApkFixture.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void newerVersionOnTheServerIsInstalledAndReported() throws Exception {
        UpdateResult result = checkWhileServing(8);

        // Status 1 marks an applied update, and versions 7 and 8 show up as names 1.7 and 1.8
        // while the record stores the plain number 8.
        assertEquals(1, result.status);
        assertEquals("1.7", result.oldVersionName);
        assertEquals("1.8", result.newVersionName);
        assertEquals("8", PluginFiles.readVersion(app, "game"));
        // A fresh clone picks up the new version, and its APK has the same md5 as the served file.
        assertEquals(PluginApkFixture.md5(new File(PluginUpdateServer.start(), "game.apk")),
                PluginApkFixture.md5(new File(plugin.cloneOne().getApkFilePath())));
        assertEquals(result, AgilePluginManager.instance().getUpdatePluginList().get(0));
    }

    @Test
    public void noNewerVersionIsReported() throws Exception {
        UpdateResult result = checkWhileServing(7);

        // Status 0 leaves no version record behind and no pending update.
        assertEquals(0, result.status);
        assertNull(PluginFiles.readVersion(app, "game"));
        assertFalse(AgilePluginManager.instance().hasUpdate());
    }

    private File download(String version, String library) throws Exception {
        // Places the APK at the internal path the manager uses for that version, as if a download
        // had just finished there.
        return PluginApkFixture.build(new File(PathManager.internal(app).getApkPath("game", version)), library);
    }

    @Test
    public void checkedDownloadBecomesTheRecordedVersion() throws Exception {
        install();
        File update = download("8", "update");
        UpdateInfo.DownloadInfo info = new UpdateInfo.DownloadInfo();
        info.md5 = PluginApkFixture.md5(update);
        info.versionName = "8";

        // Calls the download callback directly, so no network is involved.
        new PluginUpdateCallback("test", listener, plugin, info, "8", app).onFinished(update);

        assertEquals(1, results.get(0).status);
        assertEquals("1.7", results.get(0).newVersionName);
        assertEquals("8", PluginFiles.readVersion(app, "game"));
        // cloneOne follows the recorded version, while revertVersion drops the record and points
        // back at the installed APK, and an empty version cannot be upgraded to.
        AgilePlugin next = plugin.cloneOne();
        assertEquals(update.getPath(), next.getApkFilePath());
        assertTrue(next.revertVersion());
        assertNull(PluginFiles.readVersion(app, "game"));
        assertEquals(plugin.getApkFilePath(), next.getApkFilePath());
        assertFalse(next.upgradeVersion(""));
    }

    @Test
    public void downloadWithAnotherMd5IsRefused() throws Exception {
        install();
        File update = download("9", "update");
        UpdateInfo.DownloadInfo info = new UpdateInfo.DownloadInfo();
        // This digest does not match the downloaded file, so the callback reports status -1 with
        // error 103, deletes the file and records no version.
        info.md5 = "ffffffffffffffffffffffffffffffff";

        new PluginUpdateCallback("test", listener, plugin, info, "9", app).onFinished(update);

        assertEquals(-1, results.get(0).status);
        assertEquals(103, results.get(0).errorCode);
        assertFalse(update.exists());
        assertNull(PluginFiles.readVersion(app, "game"));
    }
}
