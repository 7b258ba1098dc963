package com.alibaba.cloudgame.mini.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.cloudgame.mini.CoreTestSupport;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * A fatal code shows its message, then closes the game 2 s later. Alone in its class: the process
 * exit that follows half a second after the release is left pending when the test ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitOnFatalCodeTest {

    @Test
    public void fatalPaasCodeShowsItsMessageAndReleasesTheGameTwoSecondsLater() {
        CoreTestSupport.startApp();
        CoreTestSupport.finishPageLoad();
        assertTrue(CloudGameManager.getInstance().isPaasInitialized());

        CloudGameService.getService(CGPaaSListenerProtocol.class).onListener("", "onError", "10", "109999", "service gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("service gone", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(CloudGameManager.getInstance().isPaasInitialized());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(CloudGameManager.getInstance().isPaasInitialized());
    }
}
