/*
 * Static helpers shared across the SDK for device identity, request signing, APK metadata lookup,
 * string validation and masking, color shading, resource lookup, UI feedback and JSON
 * serialization. Most helpers read the SDK singleton's context, so that context must be set before
 * they are called. Identity flows from composeUniqueId, which builds an MD5 id and caches it in
 * preferences, through getUniqueId, which can mirror it to a storage file, to getDeviceId, which
 * may replace it with the telephony id. Signing sorts parameters with StringKeyComparator, joins
 * them, appends a key and hashes with getMd5. showLoading and hideLoading share the static
 * dialogLoading field.
 */
package com.zensatra.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.internal.Excluder;
import com.zensatra.sdk.common.ToastUtil;
import com.zensatra.sdk.core.JZYXSDK;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.zensatra.sdk.JsonParser;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.zensatra.sdk.service.JZUser;
import com.google.gson.LongSerializationPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:<BR>
 * 提供通用工具类
 */
public class Util {

    public static final String TAG = "jzyxsdk"; //统一log tag

    /**
     * The star also matches an empty string, so isCaptchaCode tests for blank input before using
     * this pattern.
     */
    public static final Pattern CAPTCHA_PATTERN     = Pattern.compile("[0-9]*");                           //验证码验证
    /**
     * Accepts an optional minus sign, digits and an optional fraction with at least one digit,
     * e.g. "-3.5" matches while ".5", "3." and "1e3" do not.
     */
    public static final Pattern NUMBER_PATTERN      = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");             //数字验证(包括正数,负数,小数)
    public static final Pattern EMAIl_PATTERN       = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //邮箱格式
    /**
     * Kept as a String, not a Pattern, because isValidPhone uses String.matches, which compiles it
     * on each call and requires an 11-character match starting with '1'.
     */
    public static final String  PHONE_PATTERN       = "[1][0,1,2,3,4,5,6,7,8,9][0-9]{9}";                  //手机号格式验证
    /**
     * matches() in verifyUrl requires the whole string to fit, so text before the scheme fails.
     */
    public static final Pattern CHECK_URL           = Pattern.compile("[a-zA-z]+://[^\\s]*");               //URL格式验证

    @SuppressLint("StaticFieldLeak")
    public static JZDialogLoading dialogLoading = null;      //进度条
    /**
     * 60000 ms total with a 1000 ms tick gives 60 ticks for the verification-code countdown.
     */
    public static long millisInFuture = 60 * 1000;           //验证码计时总时长
    public static long countDownInterval = 1000;             //验证码计时间隔时长

    /**
     * 判断一个字符串是否是数字：判断一个字符串是否符合数字格式，如果是，返回true，否则返回false
     *
     */
    public static boolean checkStrIsNum(String str){
        boolean flag;
        try {
        	// BigDecimal throws on null and on text it cannot parse, and the catch turns that into
        	// false; it accepts exponent forms such as "1e3", so the regex below is also required.
        	new BigDecimal(str).toString();
        } catch (Exception e) {
            return false;
        }
        // Both checks must pass, e.g. "12.50" passes both while "1e3" passes BigDecimal but fails
        // the pattern.
        flag = NUMBER_PATTERN.matcher(str).matches();
        return flag;
    }

    /**
     * 根据设备信息生成唯一ID,替换IMei
     */
    public static String composeUniqueId() {
        String unionId;
        // A non-blank id stored under "UniqueId" is returned as is, so once saved the id stays
        // stable across calls.
        if(isNotBlank(SpUtil.getString("UniqueId"))) {
            unionId = SpUtil.getString("UniqueId");
        }else{
            String androidId  = "";
            androidId  = Settings.Secure.getString(JZYXSDK.getInstance().context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A blank ANDROID_ID is replaced by a random UUID, so the hash input then changes on
            // each computation; saving the result below keeps it stable later.
            if (isBlank(androidId)) {
                androidId = UUID.randomUUID().toString();
            }

            // Each Build field is null-checked so string concatenation never adds the text "null".
            String Board = Build.BOARD;
            if ( Board == null ){
                Board="";
            }

            String Brand = Build.BRAND;
            if ( Brand == null ){
                Brand="";
            }

            String Device = Build.DEVICE;
            if ( Device == null ){
                Device="";
            }

            String Id = Build.ID;
            if ( Id == null ){
                Id="";
            }

            String Manufacturer = Build.MANUFACTURER;
            if ( Manufacturer == null ){
                Manufacturer="";
            }

            String id = androidId
                    + Board
                    + Brand
                    + Device
                    + Id
                    + Manufacturer;
            // The concatenation is hashed with getMd5, giving 32 lowercase hex characters whatever
            // the input length.
            id = getMd5(id);
            // Preferences are read again before saving: a stored non-blank value longer than 16
            // characters is returned instead of the new hash, and the hash is saved only when
            // nothing is stored.
            unionId = SpUtil.getString("UniqueId");
            if (isNotBlank(unionId)) {
                if (unionId.length() > 16) {
                    return unionId;
                }
            } else {
                SpUtil.saveString("UniqueId", id);
            }
            unionId = id;
        }
        return unionId;
    }

    /**
     * 颜色深度处理
     *
     * @param color 色值
     * @return 颜色深度处理后的色值
     */
    public static int darker(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Each channel is scaled and truncated, e.g. red 200 with fraction 0.5 gives 100; the
        // alpha channel is copied unchanged.
        red = (int) (red * fraction);
        green = (int) (green * fraction);
        blue = (int) (blue * fraction);
        // Clamps only at 0, so a fraction above 1 can push a channel past 255.
        red = Math.max(red, 0);
        green = Math.max(green, 0);
        blue = Math.max(blue, 0);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * 过滤字符串中的空格、制表符和换行符
     *
     * @param str 要过滤的字符串
     */

    public static String filterCidString(String str) {
        // Null and empty input both return "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // k is the write index: kept characters are shifted left in place over removed ones, so
        // "ab c\n" becomes "abc"; carriage returns are kept.
        int k = 0;
        char[] chars = str.toCharArray();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (' ' == chars[i] || '\t' == chars[i] || '\n' == chars[i]) {
                continue;
            }
            if (i != k) {
                chars[k] = chars[i];
            }
            k++;
        }
        // Only the first k compacted characters form the result.
        return new String(Arrays.copyOf(chars, k));
    }

    //邮箱显示前两个字符，其余星号，邮箱验证解决login和绑定邮箱
    public static String fuzzyEmailNum(String email) {
        String re = "(\\w{2})(\\w+)(@\\w+)";
        return email.replaceAll(re, "$1****$3");
    }

    //手机号显示前三个后四个字符，其余星号
    public static String fuzzyPhoneNum(String phone) {
        // Anchored at the start: the first 3 and last 4 of 11 leading digits are kept, e.g.
        // "13812345678" becomes "138****5678".
        String re = "^([0-9]{3})([0-9]{4})([0-9]{4})";
        return phone.replaceAll(re, "$1****$3");
    }

    //解决登陆名显示前两个后两个后面星号
    public static String fuzzyStr(String str) {
        // Email is tested before phone; other names keep their first and last two word characters,
        // e.g. "player01" becomes "pl****01", and names under five word characters stay unchanged.
        if (isEmail(str)) {
            return fuzzyEmailNum(str);
        } else if (isValidPhone(str)) {
            return fuzzyPhoneNum(str);
        } else {
            String re = "([\\w]{2})([\\w]+)([\\w]{2})";
            return str.replaceAll(re, "$1****$3");
        }
    }

    /**
     * Builds "k1=v1&k2=v2" in key order, e.g. {b=2, a=1} gives "a=1&b=2"; the map must be
     * non-empty because sortMapByKey returns null for null or empty input.
     */
    public static String generateSignString(Map<String, String> map) {
        StringBuilder verify = new StringBuilder();
        Map<String, String> nMap = sortMapByKey(map);
        for (String key : nMap.keySet()) {
            // String.valueOf turns a null value into the text "null", which then becomes part of
            // the signed string.
            String value = String.valueOf(nMap.get(key));
            verify.append(key).append("=").append(value).append("&");
        }
        // Drops the trailing '&' added after the last pair.
        return verify.substring(0, verify.length() - 1);
    }

    /**
     * 获取广告Id
     */
    public static int getAdAppId(Context context){
        // Reads the suffix of a "META-INF/jzad_" entry in the APK; a missing entry or one that
        // checkStrIsNum rejects gives 0.
        String adFlag = getMetaInfoJZarg(context, "jzad_");
        if(!TextUtils.isEmpty(adFlag) && checkStrIsNum(adFlag)){
            return Integer.parseInt(adFlag);
        }
        return 0;
    }

    /**
     * 获取应用路径
     */
    public static String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // sourceDir is the path of the installed base APK; any failure gives null.
            return (applicationInfo != null) ? applicationInfo.sourceDir : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 获取设备ID，无读取手机状态权限或获取失败时返回唯一ID
     */
    public static String getDeviceId() {
        // The unique id is always computed first, which may write the storage file, and serves as
        // the fallback.
        String uniqueId = getUniqueId(JZYXSDK.getInstance().context);
        String deviceId = uniqueId;
        // The telephony id is tried only when READ_PHONE_STATE is granted; an empty result falls
        // back to the unique id.
        if (JZYXSDK.getInstance().getContext().getPackageManager()
                .checkPermission("android.permission.READ_PHONE_STATE",
                        JZYXSDK.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) JZYXSDK.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = uniqueId;
                }
            }
        }
        return deviceId;
    }

    /**
     * 区分游戏接入方式的支付标识
     *
     * @return 区分游戏主平台接入,返回common，h5接入,返回h5
     */
    public static String getPayMark(Context context) {
    	// Any "META-INF/jzpay_" entry, whatever its suffix, selects "h5"; without one the mark is
    	// "common".
    	String h5Flag = getMetaInfoJZarg(context, "jzpay_");
        return TextUtils.isEmpty(h5Flag) ? "common" : "h5";
    }
    
    /**
     * 通过参数名称获取资源id
     *
     * @param ResName 资源文件名
     * @param xml 资源类型
     * @return 资源文件id
     */
    public static int getResourceId(String ResName,String xml) {
        // getIdentifier returns 0 when no resource of that name and type exists in the host
        // package.
        return JZYXSDK.getInstance().getContext().getResources().getIdentifier(ResName, xml, JZYXSDK.getInstance().getContext().getPackageName());
    }

    /**
     * 通过参数名称获取资源文件style
     *
     * @param style 资源文件名
     * @return 资源文件style
     */
    public static int getStyle(String style) {
        return JZYXSDK.getInstance().getContext().getResources().getIdentifier(style, "style", JZYXSDK.getInstance().getContext().getPackageName());
    }

    /**
     * 从META-INF获取style参数
     *
     * @return style参数，没有时返回common
     */
    public static String getStypeForMeta(Context context) {
        // The text after "META-INF/jzstyle_" in the matching entry name is the style; "common"
        // when there is no such entry.
        String metaArg = getMetaInfoJZarg(context, "jzstyle_");
        return TextUtils.isEmpty(metaArg) ? "common" : metaArg;
    }

    /**
     * 通过参数名称获取string资源值
     *
     * @param ResName 资源文件名
     * @return text 内容
     */
    public static String getText(String ResName) {
        // An unknown name yields id 0, and getText then throws Resources.NotFoundException; the
        // cast assumes the resource is plain text, since getText returns a CharSequence.
        int resId = JZYXSDK.getInstance().getContext().getResources().getIdentifier(ResName
                , "string", JZYXSDK.getInstance().getContext().getPackageName());
        return (String) JZYXSDK.getInstance().getContext().getText(resId);
    }

    /**
     * 通过资源ID获取Drawable图片资源
     *
     * @param resId 资源ID
     * @return 图片资源
     */
    public static Drawable getDrawable(Context context, int resId) {
        // ContextCompat resolves the drawable against the context's current theme.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawable;
    }

    /**
     * 通过资源名称获取资源类型
     *
     * @param resId 资源名称
     * @return 资源类型
     */
    public static TypedArray getTypedArray(String resId, AttributeSet attrs) {
        // Looks up one attribute by name and reads it from attrs; the caller must recycle the
        // returned TypedArray.
        int resourceId = getResourceId(resId,"attr");
        return JZYXSDK.getInstance().getContext().obtainStyledAttributes(attrs, new int[]{resourceId});
    }

    /**
     * 获取唯一ID
     */
    public static String getUniqueId(Context context) {
        //初始化ID
        String uniqueId = composeUniqueId();

        // Without storage permission the preference-based id is returned as is; with it, a file
        // under "jz_data" mirrors the id.
        if(JZFileManager.hasStoragePermission(context)){
            String fileName = JZFileManager.getSDCardBaseDir() + File.separator + "jz_data/uniqueid.txt";
            // A missing or blank file is written with the current id.
            if (!JZFileManager.isFileExist(fileName)) {
                //第一次保存唯一id
                JZFileManager.saveFileToSDCardCustomDir(uniqueId.getBytes(), "jz_data", "uniqueid.txt");
            } else {
                String uniqueId1 = JZFileManager.readTxtFile(fileName);
                if (isBlank(uniqueId1)) {
                    JZFileManager.saveFileToSDCardCustomDir(uniqueId.getBytes(), "jz_data", "uniqueid.txt");
                } else {
                    // Whitespace is removed before checking, and a length of 32 (the MD5 hex
                    // length) makes the file win over preferences; any other content is
                    // overwritten with the current id.
                    uniqueId1 = filterCidString(uniqueId1);
                    if (uniqueId1.length() == 32) {
                        logD("来自文件缓存");
                        uniqueId = uniqueId1;
                    } else {
                        JZFileManager.saveFileToSDCardCustomDir(uniqueId.getBytes(), "jz_data", "uniqueid.txt");
                    }
                }
            }
        }
        return uniqueId;
    }

    /**
     * 安全获取HashMap的值
     */
    public static String getValueForKey(Map<String, String> map, String key) {
        // Returns "" when the key is absent, its value is null or the value is only whitespace;
        // map itself must be non-null.
        String result = "";
        if (map.containsKey(key)) {
            result = map.get(key);
            if (isBlank(result)) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 判断移动数据是否开启
     *
     * @param context 上下文
     * @return true表示移动数据开启, false表示未开启
     */
    public static boolean haveIntent(Context context) {
        // Calls the connectivity manager's getMobileDataEnabled method by reflection; any failure,
        // such as the method not being found, leaves the result false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
        }
        return mobileDataEnabled;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyBoard(Context context, EditText editText) {
        // Hides the soft keyboard attached to the given field's window; the flag 0 hides it in
        // every case.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏加载条
     */
    public static void hideLoading() {
        // Exceptions while cancelling are swallowed, and finally always clears the field so the
        // next showLoading starts fresh.
        try {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        } catch (Exception e) {
        } finally {
            dialogLoading = null;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity 当前Activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden; HIDE_NOT_ALWAYS
        // leaves a keyboard the user opened explicitly.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 是否为空字符串
     *
     * @return true, 若字符串为null、长度为0或只含空白字符, 否则false
     */
    public static boolean isBlank(String avater) {
        // True for null, "" and text that trims to nothing, e.g. "  \t".
        return !isNotBlank(avater);
    }

    /**
     * 判断验证码输入是否为纯数字，是：返回true，否：返回false
     */
    public static boolean isCaptchaCode(String str) {
        // Blank input is rejected first because the star pattern would accept an empty string.
        if (isBlank(str)) return false;
        return CAPTCHA_PATTERN.matcher(str).matches();
    }


    /**
     * 校验邮箱格式
     *
     * @param email 要验证的邮箱
     */
    public static boolean isEmail(String email) {
        if (isBlank(email)) return false;
        return EMAIl_PATTERN.matcher(email).matches();
    }
    public static boolean isGoodJson(String json) {
        // Only JSON objects pass: "[1]" and plain values make the JSONObject constructor throw,
        // giving false.
        if (TextUtils.isEmpty(json)){
            return false;
        }
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 是否为非空字符串
     *
     * @return true, 非空, false, 为空
     */
    public static boolean isNotBlank(String avater) {
        // trim removes every character up to and including space, so control characters alone also
        // count as blank.
        return avater != null && !"".equals(avater) && avater.trim().length() != 0;
    }

    public static boolean isRtl(Context context) {
        // Compares the configuration's layout direction with the right-to-left constant.
        int dir = context.getResources().getConfiguration().getLayoutDirection();
        return dir == View.LAYOUT_DIRECTION_RTL;
    }

    // 手机号格式校验
    public static boolean isValidPhone(String phone) {
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return phone.matches(PHONE_PATTERN);
    }

    /**
     * 颜色浅度处理
     *
     * @param color 色值
     * @return 颜色浅度处理后的色值
     */
    public static int lighter(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Blends each channel toward 255 by fraction, e.g. red 100 with fraction 0.5 gives
        // (100*0.5/255 + 0.5)*255 = 177.5, truncated to 177; alpha is kept.
        red = (int) ((red * (1 - fraction) / 255 + fraction) * 255);
        green = (int) ((green * (1 - fraction) / 255 + fraction) * 255);
        blue = (int) ((blue * (1 - fraction) / 255 + fraction) * 255);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * 记录调试日志方法
     */
    public static void logD(String msg) {
        // Both log helpers use the shared TAG so all SDK output can be filtered together.
        Log.d(TAG, msg);
    }

    /**
     * 记录错误日志的方法
     */
    public static void logE(String localizedMessage, Exception e) {
        Log.e(TAG, localizedMessage, e);
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The "\\s*" alternative matches any run of whitespace, so every space, tab and line
            // break is removed, e.g. "a b\tc" becomes "abc"; null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 展示加载条
     */
    public static void showLoading(Activity activity) {
        // Replaces the field without cancelling an earlier dialog, so hideLoading afterward only
        // reaches the newest one.
        dialogLoading = new JZDialogLoading(activity);
        dialogLoading.show();
    }
    /**
     * 自定义位置Toast
     *
     * @param msg 显示信息
     */
    public static void showToast(String msg) {
        // Short toast centered on screen, built on the SDK's stored context.
        Toast toast = Toast.makeText(JZYXSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 展示欢迎语
     *
     */
    public static void showWelcome() {
        // The string resource must contain a format specifier for the login code; the SDK's login
        // flag is set to false after the toast is shown.
        String content = String.format(Util.getText("jzyx_welcome_content_title"), JZUser.getLoginCode());
        new ToastUtil(JZYXSDK.getInstance().getContext(), content).show();
        JZYXSDK.getInstance().setLoginIng(false);
    }

    /**
     * 获得签名
     */
    public static String sign(Map<String, String> map) {
        // Hashes "sorted params&key=appKey" with all spaces removed, e.g. {b=2, a=1} hashes
        // "a=1&b=2&key=K"; the app key comes from the SDK singleton.
        return getMd5((generateSignString(map)+ "&key=" + JZYXSDK.getInstance().getAppKey()).replace(" ", ""));
    }

    public static String signWithKey(Map<String, String> map,String key) {
        // Same as sign but with the caller's key and without removing spaces, so values containing
        // spaces give a different hash.
        return getMd5((generateSignString(map)+ "&key=" + key));
    }


    /**
     * 使用Map按key进行排序
     *
     * @return 排序后的Map，map为null或空时返回null
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        Map<String, String> sortMap = null;
        // Null and empty maps both return null; otherwise a TreeMap gives ordered iteration to
        // generateSignString.
        if (map != null && !map.isEmpty()) {
            sortMap = new TreeMap<String, String>(new StringKeyComparator());
            sortMap.putAll(map);
        }
        return sortMap;
    }

    /**
     * 对象转换成json字符串
     */
     public static String toJson(Object src) {
        Type typeOfSrc = null;
        if (src != null) {
            // The runtime class is passed, not a generic Type, and a null source passes a null
            // type.
            typeOfSrc = src.getClass();
        }
        return toJson(src, typeOfSrc);
    }

    private static String toJson(Object src, Type typeOfSrc) {
        StringWriter writer = new StringWriter();
        toJson(src, typeOfSrc, writer);
        return writer.toString();
    }

    private static void toJson(Object src, Type typeOfSrc, StringWriter writer) {

        // The serializer is built on every call with default exclusion, long handling and identity
        // field names, so fields keep their Java names.
        Excluder excluder = Excluder.DEFAULT;
        LongSerializationPolicy longPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingStrategy namingStrategy = FieldNamingPolicy.IDENTITY;
        HashMap map = new HashMap<>();
        List factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();


        // The list holds reversed factories followed by reversed hierarchy factories; both start
        // empty here, so none are added.
        ArrayList factories2 = new ArrayList<>(
                factories.size() + hierarchyFactories.size() + 3);
        factories2.addAll(factories);
        Collections.reverse(factories2);
        ArrayList hfcp = new ArrayList<>(hierarchyFactories);
        Collections.reverse(hfcp);
        factories2.addAll(hfcp);

        JsonParser jsonParser = new JsonParser(excluder, namingStrategy, map, false, false,
                false, true, true,
                false, false, longPolicy, factories2);

        // A null source is written as the JSON literal null; write failures are rethrown as the
        // unchecked JsonIOException.
        if (src == null) {
            try {
                jsonParser.writeJsonElement(JsonNull.INSTANCE, jsonParser.newJsonWriter(writer));
            } catch (IOException e1) {
                throw new JsonIOException(e1);
            }
        } else {
            try {
                jsonParser.toJson(src, typeOfSrc, jsonParser.newJsonWriter(writer));
            } catch (IOException e2) {
                throw new JsonIOException(e2);
            }
        }
    }

    public static String utfDecode(String d){
        String back = "decode error";
        try {
            // Encodes to UTF-8 bytes and decodes them back with the same charset; "decode error"
            // is returned only if that charset is unsupported.
            back = new String(d.getBytes("UTF-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return back;
    }

    /**
     * URL格式验证
     */
    public static boolean verifyUrl(String strUrl) {
        // strUrl must be non-null, since matcher throws on null.
        return CHECK_URL.matcher(strUrl).matches();
    }

    /**
     * 从网络加载图片
     */
    public static Bitmap getHttpBitmap(String imgurl) {
        Bitmap mBitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            logD("imgurl:"+imgurl);
            // Android 7.1 及以上将 http 替换为 https
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                // On API 25 and above every "http:" in the address becomes "https:", not only the
                // scheme.
                imgurl = imgurl.replace("http:","https:");
            }

            URL url = new URL(imgurl);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds; this does network I/O and must run
            // off the main thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and any exception also leaves
            // the result null.
            mBitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stream and connection are closed in finally so they are released on both success and
            // failure.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return mBitmap;
    }

    public static String getPackVersion() {
        PackageManager manager = JZYXSDK.getInstance().context.getPackageManager();
        String code = "";
        try {
            PackageInfo info = manager.getPackageInfo(JZYXSDK.getInstance().getContext().getPackageName(), 0);
            // versionName comes from the host package; "" is returned if the package lookup fails.
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getPackageName(Context context) {
        String packageName="";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Reads the name back from PackageInfo; any exception gives "".
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getOSVersion() {
        String OSVersion = Build.VERSION.RELEASE;
        // A release string R becomes "Android R".
        return "Android" + " " + OSVersion;
    }

    // 基于MD5的摘要算法
    public static String getMd5(String msg) {
        String mdMsg = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(msg.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte byteMsg : md.digest()) {
                // Turns the signed byte into 0..255, e.g. -16 becomes 240, then pads values below
                // 16 with "0" so each byte is two hex digits, e.g. 5 gives "05", for 32 characters
                // in all.
                int db = byteMsg;
                if (byteMsg < 0) {
                    db = 256 + byteMsg;
                }
                if (db < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(db));
            }
            mdMsg = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the result is "".
            e.printStackTrace();
        }

        return mdMsg;
    }
    /**
     * <p>功能:从Meta-info获取有关配置信息</p>
     *
     * @return 获取渠道参数
     */
    public static String getMetaInfoJZarg(Context context, String infoName) {
        ZipFile appZipFile = null;
        String configResult = null;
        try {
            String appSrcDir = context.getApplicationInfo().sourceDir;
            // The setting lives in the name of a file in the APK's META-INF folder; the part after
            // the prefix is the value.
            String strMeta = "META-INF/" + infoName;
            appZipFile = new ZipFile(appSrcDir);
            Enumeration<?> entries = appZipFile.entries();

            while (entries.hasMoreElements()) {
                String zipEntryName = ((ZipEntry) entries.nextElement())
                        .getName();
                // Only the first matching entry is used, e.g. "META-INF/jzpay_h5" with prefix
                // "jzpay_" yields "h5"; no match or an IOException leaves null.
                if (zipEntryName.startsWith(strMeta)) {
                    configResult = zipEntryName.replace(strMeta, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The APK zip is closed in finally whether or not the scan succeeded.
                if (appZipFile != null) {
                    appZipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return configResult;

    }

    /**
     * 签名辅助类，将字符串按字典排序
     */
    public static class StringKeyComparator implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            // Keys must be Strings or the casts throw ClassCastException; compareTo orders by
            // UTF-16 code unit, so "Z" sorts before "a".
            String key1 = (String) obj1;
            String key2 = (String) obj2;
            return key1.compareTo(key2);
        }
    }
}
