/*
 * Collects screen and OS facts for the device info message: status bar and bottom inset heights,
 * whether the screen has a notch or cutout, and the system version string. Notch detection runs
 * several vendor-specific probes, mostly by reflection, plus the platform DisplayCutout check,
 * each returning 1, 0 or -1, and hasNotchScreen merges their results. The cutout methods read the
 * insets of MainActivity's decor view. They therefore need that activity attached to a window, or
 * they report no cutout.
 */
package com.alibaba.cloudgame.mini.sgwg;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class MachineUtil {

    /**
     * Result codes shared by the notch probes; the probes return the literal values rather than
     * these names.
     */
    public static final int CHECK_FAIL = -1;
    public static final int CHECK_NOTCH = 1;
    public static final int CHECK_NO_NOTCH = 0;

    /**
     * vivo圆角屏标记
     */
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    /**
     * vivo刘海屏标记
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    /**
     * Android P.(28) 刘海屏
     * DisplayCutout 显示区域以外的部分（刘海区域）称为切口区域
     */
    public static DisplayCutout getDisplayCutout() {
        // DisplayCutout exists only from API 28; below it, or before the decor view has insets,
        // null means no cutout info.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets windowInsets = MainActivity.getActivity().getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            return windowInsets.getDisplayCutout();
        }
        return null;
    }

    /**
     * 获取狀态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // Starts from the system status_bar_height dimension (0 if the resource is missing). On
        // API 28 and up, it raises that to the cutout's safe top inset if the inset is taller; for
        // example, 72 px from the resource and a 96 px inset yields 96.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return result;
        }
        DisplayCutout displayCutout = getDisplayCutout();
        if (displayCutout == null) {
            return result;
        }
        int safeTopInset = displayCutout.getSafeInsetTop();
        if (safeTopInset > result) {
            result = safeTopInset;
        }
        return result;
    }

    /**
     * 获取底部手势栏高度
     */
    public static int getStatusBottomHeight(Context context) {
        // Returns the cutout's safe bottom inset, or 0 below API 28 or when no cutout is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout displayCutout = getDisplayCutout();
        if (displayCutout == null) {
            return 0;
        }
        int safeBottomInset = displayCutout.getSafeInsetBottom();
        if (safeBottomInset > 0) {
            return safeBottomInset;
        } else {
            return 0;
        }
    }

    /**
     * 检测手机是否是刘海屏
     *
     * @param context 上下文
     * @return 0/1/-1  没有刘海/有刘海/检查失败。
     */
    public static int hasNotchScreen(Context context) {
        int hasNotch = hasNotchInHuaWei(context);
        int hasNotch2 = hasNotchInOppo(context);
        int hasNotch3 = hasNotchInVivo(context);
        int hasNotch4 = hasNotchInXiaoMi();
        int hasNotch5 = hasNotchAfterAndroidPVersion();

        // Returns -1 only when every probe failed; any single 1 wins, and otherwise the result is
        // 0. For example, probes -1, -1, 0, -1, -1 give 0 because one probe succeeded.
        if (hasNotch == -1 && hasNotch2 == -1 && hasNotch3 == -1 && hasNotch4 == -1 && hasNotch5 == -1) { //检查全部失败，无法判断是否有刘海
            return -1;
        }

        if (hasNotch == 1 || hasNotch2 == 1 || hasNotch3 == 1 || hasNotch4 == 1 || hasNotch5 == 1) {
            return 1;
        }

        return 0;
    }

    /**
     * 华为刘海屏判断
     *
     * @param context 上下文
     * @return 0/1/-1  没有刘海/有刘海/检查失败。
     */
    public static int hasNotchInHuaWei(Context context) {
        int ret = -1;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A reflective lookup of a vendor class; any failure, such as the class being absent
            // on the device, leaves -1.
            ret = (Boolean)get.invoke(HwNotchSizeUtil) ? 1 : 0;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * OPPO刘海屏判断
     *
     * @param context 上下文
     * @return 1/-1  有刘海/没有刘海或检查失败。
     */
    public static int hasNotchInOppo(Context context) {
        // This probe never returns 0: a missing feature reads the same as a failure, so it alone
        // cannot rule out a notch.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism") ? 1 : -1;
    }

    /**
     * vivo刘海屏判断
     *
     * @param context 上下文
     * @return 0/1/-1  没有刘海/有刘海/检查失败。
     */
    public static int hasNotchInVivo(Context context) {
        int ret = -1;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            boolean isVivoNotchScreen = (boolean)method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            boolean isVivoRoundCorner = (boolean)method.invoke(FtFeature, ROUNDED_IN_SCREEN_VOIO);
            // The device counts as notched if either the notch flag or the rounded-corner flag is
            // supported.
            ret = isVivoNotchScreen || isVivoRoundCorner ? 1 : 0;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 小米刘海屏判断.
     *
     * @return 0 if it is not notch ; return 1 means notch ;return -1 if fail
     */
    public static int hasNotchInXiaoMi() {
        int ret = -1;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads an integer system property with -1 as its default, so an unset property keeps
            // -1; 1 maps to 1 and any other value to 0.
            ret = (int)get.invoke(SystemProperties, "ro.miui.notch", -1);
            if (ret == -1) {
                return ret;
            }
            ret = 1 == ret ? 1 : 0;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * android 9.0以上能直接获取是否有刘海.
     *
     * @return 0 if it is not notch ; return 1 means notch ;return -1 if fail
     */
    public static int hasNotchAfterAndroidPVersion() {
        int ret = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return ret;
        }
        try {
            // Gives 1 when a cutout is reported; 0 also results when the decor view has no insets
            // yet.
            ret = getDisplayCutout() != null ? 1 : 0;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 检测手机是否是鸿蒙系统
     *
     * @return true-是鸿蒙系统 false-非鸿蒙系统
     */
    public static boolean isHarmonyOS() {
        // Returns true only when the reflected brand getter returns exactly "harmony"; any
        // reflection failure gives false.
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            e.getStackTrace();
            return false;
        }
    }

    /**
     * 获取鸿蒙系统版本号
     *
     * @return String
     */
    public static String getHarmonyVersion() {
        String harmonyVersion = getProp("hw_sc.build.platform.version", "HarmonyOS 0.0.1");
        return harmonyVersion;
    }

    /**
     * 反射获取属性
     */
    public static String getProp(String key, String defaultValue) {
        // Reflects the platform SystemProperties.get(String); an empty value or any Throwable
        // gives defaultValue.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String)method.invoke(spClz, key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取系统版本号
     *
     * @return String
     */
    public static String getSystemVersion() {
        // Uses the property-based version on the OS detected by isHarmonyOS and the platform
        // release string everywhere else.
        if (isHarmonyOS()) {
            return getHarmonyVersion();
        }
        return Build.VERSION.RELEASE;
    }
}
