/*
 * Opens the start screen in the "quick", "mobile" and "onepass" styles, plus the phone input and
 * phone verify screens, to check that their layouts carry the views their code uses. A screen that
 * throws while opening fails the test.
 */
package com.zensatra.sdk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zensatra.sdk.SdkTestSupport;
import com.zensatra.sdk.core.JZYXSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    /** The layouts of the other start styles ("common" runs in the other tests) hold the views their screens use. */
    @Test
    public void screensOfTheOtherStartStylesOpenWithTheirViews() throws Exception {
        SdkTestSupport.start();
        for (String style : new String[]{"quick", "mobile", "onepass"}) {
            // Each style is set before its StartActivity opens; the style name is the assertion
            // message, naming the layout that lacks the close view.
            JZYXSDK.getInstance().setStartType(style);
            assertNotNull(style, SdkTestSupport.view(SdkTestSupport.open(StartActivity.class), "jzyx_window_close"));
        }
        SdkTestSupport.open(PhoneInputActivity.class, "phoneNumber", "13900000000");
        JZYXSDK.getInstance().setStartType("mobile");
        // Opened in the "mobile" style with an "op" extra of "reg"; passing only needs creation to
        // throw nothing.
        SdkTestSupport.open(PhoneVerifyLoginActivity.class, "phoneNumber", "13900000001", "op", "reg");
    }
}
