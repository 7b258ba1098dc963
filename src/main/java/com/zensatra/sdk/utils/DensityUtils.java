/*
 * Converts between dp and px with the system display density.
 */
package com.zensatra.sdk.utils;

import android.content.res.Resources;

/**
 * dp / px conversion with the display's density.
 */
public class DensityUtils {

    public static int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
