/*
 * Checks that SecurityDeviceManager loads a device token asynchronously and keeps it for later
 * synchronous reads. The callback stores the result in a one-element array and releases a latch on
 * success or on failure. The test thread waits at most 5 s, then checks that the token is
 * non-empty and matches getToken.
 */
package com.alibaba.cloudgame.mini.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecurityDeviceManagerTest {

    @Test
    public void deviceTokenIsLoadedFromTheSessionAndKept() throws Exception {
        CoreTestSupport.startApp();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final String[] token = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        SecurityDeviceManager.getInstance().getTokenAsync(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                token[0] = result;
                done.countDown();
            }

            @Override
            public void onFailure(String code, String message) {
                // Failure also releases the latch, so the wait ends early and the null token fails
                // the check below.
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(token[0] == null || token[0].isEmpty());
        assertEquals(token[0], SecurityDeviceManager.getInstance().getToken());
    }
}
