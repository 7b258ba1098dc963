/*
 * Robolectric tests that start the pre-installed full apk's components through the host's proxy
 * components. They read the plugin classes' static call lists to check that each plugin callback
 * runs inside its proxy. setUp resets process state and those lists, builds the full apk at its
 * download path and initialises PluginFacade. launchFullApk then triggers the launch and returns
 * the first started activity's intent. Activity tests feed that intent to a Robolectric-built
 * DynamicProxyActivity. Service, receiver and provider tests call launchFullApk only to wait until
 * the launch has happened.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.view.KeyEvent;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.plugin.PluginFacade;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;
import com.alibaba.cloudgame.mini.utils.UpdateUtils;
import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.dynamic.TransitConstants;
import com.calbetra.agileplugin.dynamic.component.DynamicProxyActivity;
import com.calbetra.agileplugin.dynamic.component.DynamicProxyProvider;
import com.calbetra.agileplugin.dynamic.component.DynamicProxyService;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.runtime.PluginResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launching the full apk's main activity through the proxy activity (J4), its service through the
 * proxy service (J5), a query to its provider through the proxy provider (J6) and a broadcast to
 * its static receiver (J7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLaunchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        PluginApkFixture.newProcess();
        // The plugin classes keep static lists that outlive a test, so each test clears them
        // first.
        PluginGameActivity.calls.clear();
        PluginGameService.calls.clear();
        PluginGameReceiver.received.clear();
        app = RuntimeEnvironment.getApplication();
        PluginApkFixture.build(new File(UpdateUtils.getApkFilePath(app)), "v1");
        PluginFacade.getInstance().init(app);
    }

    /**
     * Adds the fixture's lifecycle listener, then polls until the app has started an activity; the
     * one-element array lets the lambda hand back the intent it found.
     */
    private Intent launchFullApk() throws Exception {
        ServiceLocator.get(PluginManager.class).addLifecycleListener(PluginApkFixture.IGNORED_LIFECYCLE);
        Intent[] started = new Intent[1];
        PluginApkFixture.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void launchStartsTheProxyThatRunsThePluginActivity() throws Exception {
        Intent proxyIntent = launchFullApk();

        // The started intent targets the proxy activity and carries the plugin activity's class
        // and the plugin's name as extras. It needs FLAG_ACTIVITY_NEW_TASK because it is started
        // from the application, not from an activity.
        assertEquals(DynamicProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        assertEquals(PluginApkFixture.MAIN_ACTIVITY, proxyIntent.getStringExtra(TransitConstants.EXTRA_COMPONENT_NAME));
        assertEquals(app.getPackageName(), proxyIntent.getStringExtra(TransitConstants.EXTRA_PLUGIN_NAME));
        assertTrue((proxyIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // setup() takes the proxy through create, start and resume, which must forward onCreate
        // with the MAIN action, then onResume, to the plugin activity.
        ActivityController<DynamicProxyActivity> proxy = Robolectric.buildActivity(DynamicProxyActivity.class, proxyIntent).setup();
        assertEquals("[onCreate android.intent.action.MAIN, onResume]", PluginGameActivity.calls.toString());
        // The plugin's content view, found by CONTENT_ID, must be in the proxy's window.
        assertNotNull(proxy.get().findViewById(PluginGameActivity.CONTENT_ID));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, proxy.get().getRequestedOrientation());
        assertTrue(proxy.get().getPluginActivity() instanceof PluginGameActivity);

        // KEYCODE_BUTTON_A is 96. The key sent to the proxy must reach the plugin's onKeyDown, and
        // pausing the proxy must add onPause after it.
        proxy.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        proxy.pause();
        assertEquals("[onCreate android.intent.action.MAIN, onResume, onKeyDown 96, onPause]", PluginGameActivity.calls.toString());
    }

    @Test
    public void pluginActivityRunsInItsConfigurationContext() throws Exception {
        Intent proxyIntent = launchFullApk();

        ActivityController<DynamicProxyActivity> proxy = Robolectric.buildActivity(DynamicProxyActivity.class, proxyIntent).setup();
        Activity game = proxy.get().getPluginActivity();
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(app.getPackageName());

        assertEquals("[onCreate android.intent.action.MAIN, onResume]", PluginGameActivity.calls.toString());
        assertTrue(game.getResources() instanceof PluginResources);
        // The plugin activity sees the 1.5 font scale it set in attachBaseContext, while the
        // plugin's shared resources keep scale 1, so the activity's configuration context left
        // them unchanged.
        assertEquals(PluginGameActivity.FONT_SCALE, game.getResources().getConfiguration().fontScale, 0);
        assertEquals(1f, plugin.getResources().getConfiguration().fontScale, 0);
        // A host string still resolves through the plugin activity, whose class loader is the
        // plugin's own.
        assertEquals(app.getString(R.string.app_name), game.getString(R.string.app_name));
        assertSame(plugin.getClassLoader(), game.getClassLoader());
    }

    @Test
    public void proxyWithoutItsPluginActivityFinishes() throws Exception {
        Intent proxyIntent = launchFullApk();
        // Points the extra at a class the plugin does not have; the proxy must finish without
        // calling any plugin activity callback.
        proxyIntent.putExtra(TransitConstants.EXTRA_COMPONENT_NAME, "com.alibaba.cloudgame.mini.game.NoSuchActivity");

        ActivityController<DynamicProxyActivity> proxy = Robolectric.buildActivity(DynamicProxyActivity.class, proxyIntent).setup();

        assertTrue(proxy.get().isFinishing());
        assertTrue(PluginGameActivity.calls.isEmpty());
    }

    @Test
    public void pluginServiceRunsInTheProxyService() throws Exception {
        launchFullApk();
        // An entry with only a name, the host's package name, under which the full apk is
        // installed.
        PluginInfo info = PluginInfo.create("{\"name\":\"" + app.getPackageName() + "\"}");
        Intent play = new Intent("play").setClassName(app.getPackageName(), PluginApkFixture.SERVICE);

        // startService replaces the plugin service intent with one aimed at DynamicProxyService.
        // Robolectric only records started services, so the test builds and drives the proxy by
        // hand.
        AgilePluginManager.instance().startService(info, play, app);
        Intent proxyIntent = shadowOf(app).getNextStartedService();
        assertEquals(DynamicProxyService.class.getName(), proxyIntent.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<DynamicProxyService> proxy = Robolectric.buildService(DynamicProxyService.class, proxyIntent)
                .create().startCommand(0, 1);
        IBinder binder = proxy.get().onBind(proxyIntent);

        // The plugin service was created with an Application and got the play action. The binder
        // the proxy returns is the plugin's BINDER, reached through its "game" interface.
        assertEquals("[onCreate Application, onStartCommand play]", PluginGameService.calls.toString());
        assertSame(PluginGameService.BINDER, binder.queryLocalInterface("game").asBinder());
    }

    @Test
    public void broadcastReachesThePluginStaticReceiver() throws Exception {
        launchFullApk();
        PluginInfo info = PluginInfo.create("{\"name\":\"" + app.getPackageName() + "\",\"flagEnabled\":true}");

        // Two actions go to the same plugin, and only GIFT is expected at its receiver, so
        // delivery depends on the action and not only on the plugin.
        DynamicProxyHelper.sendBroadcastToStaticReceiver(info, new Intent("com.alibaba.cloudgame.mini.GIFT"), app);
        DynamicProxyHelper.sendBroadcastToStaticReceiver(info, new Intent("com.alibaba.cloudgame.mini.OTHER"), app);

        assertEquals("[com.alibaba.cloudgame.mini.GIFT]", PluginGameReceiver.received.toString());
    }

    @Test
    public void providerQueryGoesThroughTheProxyProvider() throws Exception {
        launchFullApk();

        Uri uri = AgilePluginManager.instance().contentResolverUriConvert(app.getPackageName(),
                Uri.parse("content://com.alibaba.cloudgame.mini.game.data/scores"));
        assertEquals("content://com.alibaba.cloudgame.mini.agile.dynamic/" + app.getPackageName()
                + "/com.alibaba.cloudgame.mini.game.data/scores", uri.toString());
        // The proxy provider must rebuild the original uri and pass the query on.
        // PluginGameProvider echoes the uri it gets, so the single row holds the original.
        Cursor cursor = Robolectric.buildContentProvider(DynamicProxyProvider.class).create().get()
                .query(uri, null, null, null, null);

        assertTrue(cursor.moveToFirst());
        assertEquals("content://com.alibaba.cloudgame.mini.game.data/scores", cursor.getString(0));
    }
}
