/*
 * Walks the app's start path end to end under Robolectric: the manifest's Application class and
 * launcher intent, the privacy policy screen, the splash and the game screen. Each activity is
 * built from the intent the previous one started, so the test fails if a step starts the wrong
 * screen or none. Virtual time is advanced so the splash timer runs and the stream comes up. A
 * second pass through the policy screen checks that the acceptance is remembered.
 */
package com.alibaba.cloudgame.mini.sgwg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.cloudgame.LoadingShadowWebView;
import com.alibaba.cloudgame.mini.R;
import com.zensatra.support.JZPolicyActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import launch.AppLauncher;

import standin.AccountServer;

/**
 * The start as `mvn -Plaunch test` runs it: the manifest's Application, the launcher privacy screen
 * (accepted once), the splash, then the game screen, whose loading overlay gives way to the game once the stream is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = LoadingShadowWebView.class)
public class AppStartTest {

    @Test
    public void launcherPolicyThenSplashOpenTheGameScreen() throws Exception {
        // The local account server is started before any screen is built.
        AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // The launcher intent must point at the policy screen, not at the splash or the game
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(JZPolicyActivity.class.getName(), launch.getComponent().getClassName());

        // A first-time user accepts the policy and grants the phone-state permission it asks for.
        JZPolicyActivity policy = Robolectric.buildActivity(JZPolicyActivity.class, launch).setup().get();
        // Before acceptance, the policy screen starts nothing.
        assertNull(shadowOf(policy).getNextStartedActivity());
        AppLauncher.acceptPolicy(policy);
        // Acceptance asks for exactly one permission, READ_PHONE_STATE, then starts the splash and
        // finishes the policy screen.
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, shadowOf(policy).getLastRequestedPermission().requestedPermissions);
        Intent splashIntent = shadowOf(policy).getNextStartedActivity();
        assertEquals(GameSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(policy.isFinishing());

        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, splashIntent).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The splash starts nothing at once; after 2 s of virtual time it starts MainActivity and
        // finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        MainActivity main = controller.get();
        // MainActivity exposes the current instance statically; it is set on creation and null
        // after destroy, as checked below.
        assertSame(main, MainActivity.getActivity());
        // The stream comes up: the game shows, with no loading overlay left over it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View game = main.findViewById(R.id.acg_game_view);
        // The game view must be a SurfaceView that is shown, which needs it and all its ancestors
        // to be visible.
        assertTrue(game instanceof SurfaceView && game.isShown());
        // Searches the whole decor view, so a load view shown anywhere in the window fails the
        // test.
        assertFalse(anyShown(main.getWindow().getDecorView(), R.id.load_view));

        controller.pause().stop().destroy();
        assertNull(MainActivity.getActivity());

        // A later start skips the policy.
        JZPolicyActivity again = Robolectric.buildActivity(JZPolicyActivity.class, launch).setup().get();
        // On the second start the confirm button is not in the layout at all, and the splash is
        // started at once.
        assertNull(again.findViewById(R.id.jz_policy_confirm_btn));
        assertEquals(GameSplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that is true if any view with this id in the tree is shown; a hidden
     * match is skipped and the search goes on.
     */
    private static boolean anyShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (anyShown(group.getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
