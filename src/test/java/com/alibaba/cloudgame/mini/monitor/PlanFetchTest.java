/*
 * Checks that the plan ids are fetched and stored once PaaS init succeeds. A local gateway server
 * is started once for the class. The test finishes the page load, then polls MonitorManager.
 * Between polls it sleeps on the real clock so the request thread can answer, and idles the main
 * looper so the callback runs.
 */
package com.alibaba.cloudgame.mini.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cloudgame.mini.AcgMiniGameCore;
import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.CloudGameGatewayServer;

/**
 * Once the PaaS init succeeds, the monitor fetches the game's plan from the access server and keeps
 * its ids for the reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanFetchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudGameGatewayServer.start();
    }

    @Test
    public void planIdsAreFetchedAfterPaasInitAndKept() throws Exception {
        Application app = CoreTestSupport.startApp();
        CoreTestSupport.finishPageLoad();
        // At most 100 rounds of 50 ms, about 5 s of wall time, before the assertion below fails.
        for (int i = 0; i < 100 && !MonitorManager.getInstance().isPlanLoaded(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(MonitorManager.getInstance().isPlanLoaded());
        String gameId = AcgMiniGameCore.getInstance().getGameId();
        // Each stored id is a fixed prefix plus the game id, for example plan- followed by it
        // under k_plan_id.
        assertEquals("plan-" + gameId, SharedPreferencesUtil.getPreference(app, "k_plan_id"));
        assertEquals("micro-" + gameId, SharedPreferencesUtil.getPreference(app, "k_micro_id"));
        assertEquals("project-" + gameId, SharedPreferencesUtil.getPreference(app, "k_project_id"));
    }
}
