package com.zensatra.support;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.cloudgame.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JZPolicyActivityTest {

    @Test
    public void acceptedPolicyAsksForPermissionsThenStartsTheGame() {
        // the host (QuickSDK) has loaded its channel config, which may name a privacy URL
        com.quicksdk.utility.AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
        JZPolicyActivity policy = Robolectric.buildActivity(JZPolicyActivity.class).setup().get();
        String text = ((TextView) policy.findViewById(R.id.jz_policy_content_tv)).getText().toString();
        assertTrue(text, text.contains("隐私政策") && text.contains("权限说明"));
        policy.findViewById(R.id.jz_policy_confirm_btn).performClick();
        String[] asked = shadowOf(policy).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        policy.onRequestPermissionsResult(10000, asked, new int[asked.length]);
        // the game activity named in the manifest's JZ_GAME_ACTIVITY is started and the policy closes
        assertTrue(policy.isFinishing());

        // the choice is kept: the next start shows no policy and leaves at once
        JZPolicyActivity again = Robolectric.buildActivity(JZPolicyActivity.class).setup().get();
        assertNull(again.findViewById(R.id.jz_policy_confirm_btn));
        assertTrue(again.isFinishing());
    }
}
