/*
 * Holds the Application and the last top Activity in static fields, and answers resource, package,
 * activity, debug and background queries from them. setApplication must run first: the resource
 * getters fall back to false, 0 or "" without it, but dp2px(float) dereferences the Application
 * directly. The top Activity comes from the weak reference set by setTopActivity, and only if that
 * was never set does it come from reflection over the framework's activity records.
 */
package com.alibaba.cloudgame.mini.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 上下文工具类
 */
public class ContextUtils {
    /**
     * Weak reference, so a finished Activity can still be collected; get() may then return null.
     */
    private static WeakReference<Activity> sTopActivity;

    private static Application sApplication;
    /**
     * Both mode flags are computed on first use and cached for the life of the process.
     */
    private static Boolean sDebugMode;
    private static Boolean sTestMode;

    /**
     * dp转为px
     * @param dp dp
     * @return px
     */
    public static int dp2px(float dp) {
        float density = sApplication.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.0, so 44; 10 dp at density
        // 1.5 gives 15.
        return Math.round(dp * density);
    }

    /**
     * dp转为px
     * @param dp dp
     * @return px
     */
    public static int dp2px(@NonNull Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 根据上下文获取 Activity，如果传入的上下文不是 Activity，那么会返回顶层的 Activity
     * @param context Context
     * @return Activity
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Any non-Activity context, including null, resolves to the top Activity, which may itself
        // be null.
        return getTopActivity();
    }

    @SuppressWarnings("unused")
    public static ViewGroup getActivityContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 获取上下文中声明的 boolean 数据
     * @param resId 资源 Id
     * @return boolean
     */
    public static boolean getBoolean(int resId) {
        if (sApplication == null) {
            return false;
        }
        return sApplication.getResources().getBoolean(resId);
    }

    /**
     * 获取当前的 Activity
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        // Reads the ActivityThread's mActivities map by reflection and returns the first record
        // whose paused flag is false. The map's iteration order decides which one wins if several
        // are resumed.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map)activitiesField.get(activityThread);
            for(Object activityRecord : activities.values()){
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when no record is resumed or any reflective step throws; the errors are printed,
        // not rethrown.
        return null;
    }

    /**
     * 获取上下文中声明的 int 数据
     * @param resId 资源 Id
     * @return int
     */
    public static int getInt(int resId) {
        if (sApplication == null) {
            return 0;
        }
        return sApplication.getResources().getInteger(resId);
    }

    public static PackageInfo getPackageInfo() {
        if (sApplication == null) {
            return null;
        }
        PackageManager pm =  sApplication.getPackageManager();
        try
        {
            // Returns null when the Application is unset or the lookup throws, and getVersionName
            // turns that null into "".
            return pm.getPackageInfo(sApplication.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取上下文中声明的 string 数据
     * @param resId 资源 Id
     * @return String
     */
    public static String getString(int resId) {
        if (sApplication == null) {
            return "";
        }
        return sApplication.getResources().getString(resId);
    }

    /**
     * 获取栈顶Activity
     */
    public static Activity getTopActivity() {
        // The reflective lookup is used only while setTopActivity has never been called. Once it
        // has, the stored reference is returned even if it has been cleared.
        if (sTopActivity == null) {
            return getCurrentActivity();
        } else {
            return sTopActivity.get();
        }
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    /**
     * 判断 Activity 是否处于活动状态(非空且未在结束中)
     * @param activity Activity
     * @return boolean
     */
    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static boolean isBackground() {
        return isBackground(sApplication);
    }

    /**
     * 是否调试模式
     */
    public static boolean isDebugMode() {
        if (sDebugMode == null) {
            if (sApplication == null) {
                return false;
            }
            // Bit 2 is the debuggable flag, per the inline note. The result is cached only once
            // the Application is set, so earlier calls return false without caching.
            sDebugMode = 0 != (sApplication.getApplicationInfo().flags & 2/*ApplicationInfo.FLAG_DEBUGGABLE*/);
        }
        return sDebugMode.booleanValue();
    }

    /**
     * 判断是否在测试模式中
     */
    public static boolean isTestMode() {
        if (sTestMode == null) {
            // Test mode is on only when the system property reads exactly 1, and it is read once
            // per process.
            sTestMode = SystemPropUtils.readPropInt("debug.minigame.test.mode") == 1 ? true : false;
        }
        return sTestMode;
    }

    public static void setApplication(@NonNull Application application) {
        sApplication = application;
    }

    public static void setTopActivity(Activity activity) {
        sTopActivity = new WeakReference<>(activity);
    }

    public static boolean isBackground(Context context) {
        ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos =am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos){
            // Only the process named after the package is examined: it counts as foreground only
            // at FOREGROUND or VISIBLE importance, and any lower importance means background.
            if(runningAppProcessInfo.processName.equals(context.getPackageName())){
                if(runningAppProcessInfo.importance
                        !=ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && runningAppProcessInfo.importance !=ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
                    return true;
                }else{
                    return false;
                }
            }
        }
        // A missing matching process is treated as background.
        return true;
    }
}
