package com.zensatra.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountServer;

/** Starts the SDK the way the channel adapter does, against the stand-in server. */
public final class SdkTestSupport {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "minigame-channel-app-key";

    /** Every callback the game got: action + " " + message. */
    public final List<String> results = new ArrayList<>();
    public final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(Constants action, String msg) {
            results.add(action + " " + msg);
        }
    };
    public Activity host;

    public static SdkTestSupport start() throws Exception {
        AccountServer.start();
        JZYXSDK.jzyxsdk = null;
        JZUser.user = null;
        JZUser.isGuester = false;
        Util.dialogLoading = null;
        com.zensatra.sdk.lib.MarkHelper.getInstance().clear();
        SdkTestSupport t = new SdkTestSupport();
        t.host = Robolectric.buildActivity(Activity.class).setup().get();
        JZYXSDK.getInstance().initSDK(t.host, APP_ID, APP_KEY, "24", "portrait", true, "", "", t.listener);
        JZYXSDK.getInstance().setLogoutResultListener(t.listener);
        JZYXSDK.getInstance().setLoginResultListener(t.listener);
        return t;
    }

    /** Runs the main looper until the condition holds (answers come from a server thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private int seen = 1;

    /** Waits for a callback newer than the last one waited for, and until the newest has this prefix. */
    public String waitForResult(String prefix) throws Exception {
        waitFor(() -> results.size() > seen && results.get(results.size() - 1).startsWith(prefix));
        seen = results.size();
        return results.get(seen - 1);
    }

    /** The next screen of this class the SDK started (others started before it are skipped). */
    private static Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The next screen of this class the SDK started, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = started(cls);
        if (intent == null) fail("no " + cls.getSimpleName() + " started");
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens a screen the way the SDK does, with string extras given as name, value pairs. */
    public static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T waitForNext(Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(cls)) != null);
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    public static View view(Activity a, String id) {
        return a.findViewById(Util.getResourceId(id, "id"));
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Clicks after the SDK's 200 ms double-tap window (it reads the wall clock). */
    public static void click(Activity a, String id) throws InterruptedException {
        Thread.sleep(210);
        shadowOf(Looper.getMainLooper()).idle();
        view(a, id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(String name) {
        return Util.getText(name);
    }
}
