/*
 * Robolectric tests of the engine's SDK init. Each test resets process state, registers a
 * recording listener, calls initSdk and then checks which event codes, sessions and types the
 * recorder saw. Pending init work runs only when EngineTestSupport.idle drains the looper, so a
 * test can look both before and after the chain completes.
 */
package com.alibaba.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * SDK init as mini's MiniGameServiceImpl drives it: plugins, WebView page, JS core, 103010.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LoadingShadowWebView.class)
public class CloudGameEngineInitTest {

    private final EngineTestSupport.Recorder recorder = new EngineTestSupport.Recorder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset runs first so every test starts from the same process state.
        EngineTestSupport.resetProcess();
        CloudGameEngine.addListener(recorder);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initSdkRunsThePluginAndJsCoreChainToInitSuccess() throws Exception {
        // initSdk returns the key that the success event later carries as its session.
        String listenerKey = CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", null);
        // Nothing is reported yet because the init chain waits on the main looper.
        assertNull(recorder.find("103010"));

        EngineTestSupport.idle();

        EngineTestSupport.Event success = recorder.find("103010");
        assertNotNull(success);
        assertEquals(listenerKey, success.session);
        assertEquals("10", success.type);
        assertEquals("onStateChange", success.eventName);
        // The engine's plugin broadcast reaches the app's listener too.
        assertEquals("30", recorder.find("301020").type);
        // The device info reached the system-info service on the way.
        Map<String, Object> systemInfo = CloudGameService.getService(CGSystemInfoProtocol.class).getSystemInfoMap();
        assertEquals("Android", systemInfo.get("os"));
        assertEquals(CloudGameEngine.getDeviceController().getVersion(), systemInfo.get("sdkVersion"));
    }

    @Test
    public void callsBeforeInitOnlyWarnUnderTheirOwnSeq() {
        // Plugins load on the main looper, which has not run yet.
        CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", null);

        // Called while init is still pending, prepareGame returns its own seq, and the warning
        // event carries that seq rather than the init key.
        String seq = CloudGameEngine.getSdkController().prepareGame(new CGGamePrepareObj());
        String state = CloudGameEngine.getGameController().requestGameState("user", "token");

        EngineTestSupport.Event warning = recorder.find("103020");
        assertNotNull(warning);
        assertEquals(seq, warning.session);
        assertEquals("onWarning", warning.eventName);
        // The game-state request answers "0", and no 201010 event is raised.
        assertEquals("0", state);
        assertNull(recorder.find("201010"));
    }

    @Test
    public void repeatedInitKeepsItsKeyAndAnnouncesSuccessAgain() throws Exception {
        String first = CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", null);
        EngineTestSupport.idle();
        // Events are cleared so that find sees only what the second call raises.
        recorder.events.clear();

        String second = CloudGameEngine.getSdkController().initSdk(app, "other", "keys", "", null);

        // The second call returns the first key even with different credentials, and success is
        // announced again under that key.
        assertEquals(first, second);
        assertEquals(first, recorder.find("103010").session);
    }

    @Test
    public void extraParamsChooseTheClusterAndNoParamsResetIt() {
        Map<String, String> extra = Collections.singletonMap("serverClusterType", "selfCluster");
        CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", extra);
        // The serverClusterType extra selects the self-built cluster in the global config.
        assertEquals(CGServiceClusterType.SELF_BUILT_CLUSTER, CGConfig.getInstance().getServiceClusterType());

        // A later init with null extras switches the config back to the co-construction cluster.
        CloudGameEngine.getSdkController().initSdk(app, "ak", "sk", "", null);
        assertEquals(CGServiceClusterType.CO_CONSTRUCTION_CLUSTER, CGConfig.getInstance().getServiceClusterType());
    }
}
