package com.alibaba.cloudgame.mini.sgwg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.zensatra.sdk.activity.PhoneInputActivity;
import com.zensatra.sdk.activity.PhoneRegActivity;
import com.zensatra.sdk.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AccountServer;

/**
 * The outside end of the local debug channel (R.bool.minigame_local_debug_enable): sends a cloud
 * message down as "<appid>.mini.remotedata.down" and collects the app's replies from ".up".
 */
final class DebugChannel {
    /** How long a reply or screen may take: the SDK's requests go to its stand-in server on their own threads. */
    private static final long WAIT_NANOS = Duration.ofSeconds(30).toNanos();
    private final Context app = RuntimeEnvironment.getApplication();
    private final String prefix = app.getString(R.string.minigame_local_debug_remote_appid);
    final List<JSONObject> replies = new ArrayList<>();

    DebugChannel() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(JSON.parseObject(new String(intent.getByteArrayExtra("content"), StandardCharsets.UTF_8)));
            }
        }, new IntentFilter(prefix + ".mini.remotedata.up"));
    }

    void send(String json) {
        Intent down = new Intent(prefix + ".mini.remotedata.down");
        down.putExtra("content", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's login: the login message opens the SDK's login screen, where the player signs in
     * with a new phone number, the SMS code the SDK's stand-in server sent to it and a password;
     * returns the loginSuccess reply.
     */
    JSONObject logIn(Activity game) throws InterruptedException {
        send("{\"remoteKey\":\"login\"}");
        Activity start = open(game, StartActivity.class);
        tap(start, "jzyx_start_btn_mobile");
        Activity input = open(start, PhoneInputActivity.class);
        String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        ((TextView) shown(input, "jzyx_phone_input")).setText(phone);
        tap(input, "jzyx_phone_next_setup");
        Activity reg = open(input, PhoneRegActivity.class);
        tap(reg, "jzyx_phone_reg_btn_captcha");
        for (long end = System.nanoTime() + WAIT_NANOS; AccountServer.issuedCode(phone) == null && System.nanoTime() < end; ) {
            idleAWhile();
        }
        ((TextView) shown(reg, "jzyx_phone_reg_et_captcha")).setText(AccountServer.issuedCode(phone));
        ((TextView) shown(reg, "jzyx_phone_reg_pwd_et")).setText("qwer1234");
        tap(reg, "jzyx_register_check");
        tap(reg, "jzyx_phone_reg_and_login_submit");
        return await("loginSuccess");
    }

    /** Waits until the activity starts a screen, which must be of this class, and shows it. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        Intent shown = awaitStarted(from);
        if (!screen.getName().equals(shown.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", opened " + shown);
        }
        return Robolectric.buildActivity(screen, shown).setup().get();
    }

    /** The view with this id, which must be on the screen for a player to use it. */
    static View shown(Activity screen, String id) {
        View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        if (view == null || !view.isShown()) {
            throw new AssertionError(id + " is not shown");
        }
        return view;
    }

    /** The player's tap on a view that is shown, after a moment. */
    static void tap(Activity screen, String id) throws InterruptedException {
        takeAMoment();
        shown(screen, id).performClick();
    }

    /** Runs the main looper (and lets the SDK's HTTP threads answer) until a reply of this kind comes. */
    JSONObject await(String remoteKey) throws InterruptedException {
        for (long end = System.nanoTime() + WAIT_NANOS; System.nanoTime() < end; ) {
            for (JSONObject reply : replies) {
                if (remoteKey.equals(reply.getString("remoteKey"))) {
                    return reply;
                }
            }
            idleAWhile();
        }
        throw new AssertionError("no " + remoteKey + " reply; replies: " + replies);
    }

    /** Runs the main looper until the activity starts another screen. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (long end = System.nanoTime() + WAIT_NANOS; System.nanoTime() < end; ) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleAWhile();
        }
        throw new AssertionError("no screen started");
    }

    /**
     * The player's pause before the next tap: the SDK ignores taps within 200 ms of a screen
     * opening and orders within 400 ms of a tap, by the wall clock (System.currentTimeMillis).
     */
    static void takeAMoment() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleAWhile() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
