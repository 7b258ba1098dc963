package com.alibaba.cloudgame.base.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cloudgame.CloudGameEngine;
import com.alibaba.cloudgame.EngineTestSupport;
import com.alibaba.cloudgame.LoadingShadowWebView;
import com.alibaba.cloudgame.base.analytics.impl.sls.SlsAnalyticsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import standin.CloudGameGatewayServer;

/**
 * Analytics on a self-built cluster go to the log service, with a token the HTTP gateway gives
 * once its plugin is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LoadingShadowWebView.class)
public class CGAnalyticsServiceTest {

    @Before
    public void setUp() throws Exception {
        EngineTestSupport.resetProcess();
        CloudGameGatewayServer.start();
    }

    @Test
    public void selfClusterEventsReachTheLogServiceWithAGatewayToken() throws Exception {
        CloudGameEngine.getSdkController().initSdk(RuntimeEnvironment.getApplication(), "ak", "sk", "",
                Collections.singletonMap("serverClusterType", "selfCluster"));
        EngineTestSupport.idle();
        assertTrue(CGAnalyticsService.getInstance() instanceof SlsAnalyticsService);

        // The first sends find no endpoint; the token request that this starts fills it in.
        List<String> groups = CloudGameGatewayServer.logGroups();
        for (int i = 0; i < 200 && groups.isEmpty(); i++) {
            Thread.sleep(100);
            EngineTestSupport.idle();
            groups = CloudGameGatewayServer.logGroups();
        }
        assertTrue(groups.toString(), groups.get(0).contains("paas_sdk_android"));
    }
}
