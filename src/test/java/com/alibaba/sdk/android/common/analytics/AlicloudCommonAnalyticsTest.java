/*
 * Starts a local collector and builds an analytics client with auto flush off, so nothing is sent
 * until flush is called. It commits events, then polls the bodies the collector received for up to
 * about five seconds. The batch is picked out by the app key with its @android suffix. Its
 * bizType, its event id and the JSON carried in each record's arg2 are then checked.
 */
package com.alibaba.sdk.android.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlicloudCommonAnalyticsTest {

    @Test
    public void committedEventsReachTheCollectorOnFlush() throws Exception {
        AnalyticsServer.start();
        AlicloudCommonAnalytics analytics = new AlicloudCommonAnalytics.AnalyticsBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setAppKey("test-game-key")
                .setBizId("cloudgame")
                .setAutoFlush(false)
                .build();

        // An empty first argument is refused with false, while the non-empty calls below return
        // true.
        assertFalse(analytics.commitEvent("", "start"));
        assertTrue(analytics.commitEvent("launch", "start", "level", 3));
        // an argument without a value still goes out
        assertTrue(analytics.commitEvent("launch", "stop", "reason", null));
        analytics.flush();
        JSONObject batch = null;
        // 100 tries with 50 ms sleeps give about 5 s; if several bodies match, the last one read
        // wins.
        for (int i = 0; i < 100 && batch == null; i++) {
            Thread.sleep(50);
            for (String body : AnalyticsServer.batches) {
                if (body.contains("test-game-key@android")) {
                    batch = JSON.parseObject(body);
                }
            }
        }

        assertNotNull("no batch reached the collector", batch);
        assertEquals("65505_anomaly_cloudgame", batch.getString("bizType"));
        JSONObject record = batch.getJSONArray("records").getJSONObject(0);
        assertEquals(65505, record.getIntValue("eventId"));
        assertEquals("launch", record.getString("arg1"));
        JSONObject body = JSON.parseObject(record.getString("arg2"));
        assertEquals("start", body.getString("event"));
        assertEquals(3, body.getJSONObject("bizData").getJSONObject("level").getIntValue("value"));
        // The second record holds the stop event, so the records keep the order in which they were
        // committed.
        JSONObject stop = JSON.parseObject(batch.getJSONArray("records").getJSONObject(1).getString("arg2"));
        assertEquals("stop", stop.getString("event"));
    }
}
