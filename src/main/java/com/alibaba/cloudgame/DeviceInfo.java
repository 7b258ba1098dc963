/*
 * Collects device and app facts once, at construction, into public fields and a string-keyed map
 * that callers read through getSystemInfoMap. The constructor fills the identity fields first,
 * then copies them into the map together with build, screen and SDK-version details. The
 * package-name and resolution helpers return an empty string instead of failing. The carrier
 * lookup is separate from the map and its result is not stored.
 */
package com.alibaba.cloudgame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息收集工具
 * 负责收集和管理设备相关信息
 */
public class DeviceInfo {
    
    // 设备唯一标识和应用信息
   public String utdid;            // 设备唯一标识
   public String appPackageKey;    // 应用包名
   public String os;               // 操作系统类型
   public String osVersion;        // 操作系统版本
   /**
    * getSystemInfoMap returns this same instance, so a change made by one caller is seen by every
    * other reader.
    */
   public  Map<String, Object> systemInfo = new HashMap<>();  // 存储所有设备信息


    /**
     * 构造函数，初始化设备信息
     * 收集设备基本信息并存入systemInfo映射表
     * 
     * @param context 应用上下文
     */
    public DeviceInfo(Context context)
    {
        this.utdid = UTDevice.getUtdid(context);  // 获取设备唯一标识
        this.appPackageKey = DeviceInfo.getAppPackageName(context);  // 获取应用包名
        this.os = "Android";  // 设置操作系统类型
        this.osVersion = Build.VERSION.RELEASE;  // 获取系统版本
        
        // 存储设备基本信息
        this.systemInfo.put("utdid",this.utdid);
        this.systemInfo.put("appPackageKey",this.appPackageKey);
        this.systemInfo.put("os",this.os);
        this.systemInfo.put("osVer", this.osVersion);
        
        // 存储设备详细信息
        this.systemInfo.put("brand",Build.BRAND);  // 设备品牌
        this.systemInfo.put("btype",Build.MODEL);  // 设备型号
        this.systemInfo.put("apiLevel",String.valueOf(Build.VERSION.SDK_INT));  // API级别
        this.systemInfo.put("from","android");  // 来源标识
        this.systemInfo.put("sdkVersion", CloudGameEngine.getInstance().getVersion());  // SDK版本
        // Value types are mixed: resolution is a string such as 2340x1080, dpi is an Integer and
        // apiLevel is a String, so map consumers must handle each type.
        this.systemInfo.put("resolution", DeviceInfo.getResolution(context));  // 屏幕分辨率
        this.systemInfo.put("dpi", DeviceInfo.getDensityDpi(context));  // 屏幕DPI
    }
    
    /**
     * 获取应用包名
     * 
     * @param context 应用上下文
     * @return 应用包名
     */
    public static String getAppPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo3(context);
        // Falls back to an empty string when the package lookup failed and returned null.
        return packageInfo != null ? packageInfo.packageName : "";
    }


    /**
     * 获取屏幕DPI
     * 
     * @param context 应用上下文
     * @return 屏幕DPI值
     */
    public static int getDensityDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }
    
    /**
     * 获取应用包信息
     * 
     * @param context 应用上下文
     * @return 包信息对象
     */
    private static PackageInfo getPackageInfo3(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up this app's own package; any exception is printed and leaves the result
            // null.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
    
    /**
     * 获取屏幕分辨率
     * 支持不同Android版本的分辨率获取方式
     * 
     * @param context 应用上下文
     * @return 屏幕分辨率字符串
     */
    private static String getResolution(Context context) {
        // A null context gives an empty string instead of a NullPointerException.
        if (context == null) {
            return "";
        } else {
            int widthPixel = 0;
            int heightPixel = 0;
            
            // 根据Android版本选择不同的分辨率获取方式
            if (Build.VERSION.SDK_INT >= 17) {
                // Android 4.2以上使用WindowManager
                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                // getRealSize gives the full display size, which can include areas such as system
                // bars that DisplayMetrics may leave out.
                display.getRealSize(point);
                widthPixel = point.x;
                heightPixel = point.y;
            } else {
                // 老版本使用DisplayMetrics
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                widthPixel = metrics.widthPixels;
                heightPixel = metrics.heightPixels;
            }
            
            // 格式化分辨率字符串（较大值在前）
            return widthPixel > 0 && heightPixel > 0 ? Math.max(widthPixel, heightPixel) + "x" + Math.min(widthPixel, heightPixel) : "";
        }
    }

    /**
     * 获取系统信息映射表
     * 提供给外部模块使用的设备信息集合
     * 
     * @return 包含所有设备信息的映射表
     */
    public Map<String,Object> getSystemInfoMap()
    {
        return this.systemInfo;
    }

    /**
     * Name of the mobile network operator, "" when there is none.
     */
    public String getCarrier(Context context)
    {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end up as an empty string.
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
