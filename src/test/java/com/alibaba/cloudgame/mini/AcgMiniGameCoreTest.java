/*
 * Checks that the app's start initialises the mini game core with the game id from the string
 * resources. It also checks that the start registers the game service and the plugin provider in
 * ServiceLocator, and that a second init with another config keeps the first game id.
 */
package com.alibaba.cloudgame.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cloudgame.mini.game.MiniGameServiceImpl;
import com.alibaba.cloudgame.mini.plugin.PluginProvider;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.game.CloudGameClient;
import com.alibaba.cloudgame.mini.protocol.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcgMiniGameCoreTest {

    @Test
    public void appStartInitialisesTheCoreOnceWithTheResourceKeys() {
        // startApp resets the singletons and reruns the application's onCreate, which performs the
        // init checked here.
        Application app = CoreTestSupport.startApp();
        String gameId = app.getString(R.string.minigame_paas_game_id);
        assertTrue(AcgMiniGameCore.getInstance().isInitialized());
        assertEquals(gameId, AcgMiniGameCore.getInstance().getGameId());
        assertTrue(ServiceLocator.get(CloudGameClient.class) instanceof MiniGameServiceImpl);
        assertTrue(ServiceLocator.get(PluginManager.class) instanceof PluginProvider);

        // Every field differs from the first config, so any overwrite would show in getGameId.
        AcgMiniGameConfig other = new AcgMiniGameConfig();
        other.appKey = "other-key";
        other.appSecret = "other-secret";
        other.gameId = "other-game";
        AcgMiniGameCore.getInstance().init(app, other);
        assertEquals(gameId, AcgMiniGameCore.getInstance().getGameId());
    }
}
