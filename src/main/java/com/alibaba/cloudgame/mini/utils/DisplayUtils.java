/*
 * Converts dp and sp values to pixels and reads screen size, orientation and cutout settings for
 * Android views and windows. Each no-context overload forwards to its Context overload with
 * ContextUtils.getApplication(), so its result comes from the application's display metrics and
 * default display. Conversions drop the fraction, and methods return 0 when resources or the
 * window service are missing.
 */
package com.alibaba.cloudgame.mini.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayUtils {

    /**
     * Returns 0 for a null context or missing resources. Otherwise it multiplies dpValue by the
     * screen density and drops the fraction: 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }


    public static int sp2px(float spValue) {
        return sp2px(ContextUtils.getApplication(), spValue);
    }

    /**
     * Scales spValue by both the density and the user's font scale, so the same sp grows when the
     * system text size is raised. The fraction is dropped as in dip2px.
     */
    public static int sp2px(Context context, float spValue) {
        if (context.getResources() == null) {
            return 0;
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()));
    }


    public static int dip2px(float dpValue) {
        return dip2px(ContextUtils.getApplication(), dpValue);
    }


    public static int getHeightPixels() {
        return getHeightPixels(ContextUtils.getApplication());
    }

    /**
     * getRealSize reports the full display including system bars, so this height can exceed the
     * app's visible area. Returns 0 when no window service is available.
     */
    public static int getHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        return outPoint.y;
    }

    public static int getWidthPixels() {
        return getWidthPixels(ContextUtils.getApplication());
    }

    /**
     * Measures the same way as getHeightPixels but returns the width. Both follow the current
     * rotation, so width and height swap in landscape.
     */
    public static int getWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        return outPoint.x;
    }


    /**
     * 是否是横屏模式
     */
    public static boolean isLandscapeScreen(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置 android 9 short edge 模式
     *
     * @param window 窗口
     */
    public static void setShortEdgesMode(@NonNull Window window) {
        // Below API 28 the attributes are written back unchanged. From API 28 on, content may
        // extend into the cutout along the short edges.
        WindowManager.LayoutParams lp = window.getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

}
