/*
 * Static helpers for a statistics SDK: MD5 hex hashing, blank-string checks, reading device
 * identifiers (Android ID, serial, IMEI, wlan0 MAC), reading an app id from the installed APK's
 * entry names, building URL query strings, debug logging and class-presence checks. The device id
 * flow runs getUniqueId then composeUniqueId, which hashes device fields and reuses any id already
 * saved under the SpUtil key "UniqueId". When storage permission is granted, getUniqueId then
 * prefers a 32-character id from jz_data/uniqueid.txt and otherwise writes the computed id there.
 * Caught failures end in fallback values such as "", "0", "Unknown" or null rather than
 * exceptions.
 */
package jzyx.com.statistics.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.sdk.utils.JZFileManager;
import com.zensatra.sdk.utils.SpUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /**
     * Describe: MD5加密文字
     *
     * @param str 需要MD5加密的字符串
     * @return 32位MD5字符串
     */
    public static String StringToMd5(String str) {
        // Null or empty input returns "" without hashing, while whitespace-only text is still
        // hashed.
        if (TextUtils.isEmpty(str)) return "";

        String reStr = "";
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // depends on that encoding.
            byte[] bs = m.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // Masking with 0xff turns a signed byte into 0..255, e.g. byte -1 becomes 255 and
                // prints "ff" instead of "ffffffff".
                int i = b & 0xff;
                String value = Integer.toHexString(i);
                // Single-digit values are left-padded, e.g. 10 prints "a" and becomes "0a", so the
                // 16 digest bytes give 32 hex characters.
                if (value.length() == 1) {
                    value = "0" + value;
                }
                sb.append(value);
            }
            reStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the method returns "".
            e.printStackTrace();
        }

        return reStr;
    }



    /**
     * is not isBlank
     * @param desc {@link String}
     * @return desc is not blank: true or false
     */
    public static boolean isNotBlank(String desc){
        // The trim check makes whitespace-only text blank, e.g. "  \t" gives false here and true
        // from isBlank.
        return desc != null && !"".equals(desc) && desc.trim().length() != 0;
    }

    /**
     * is isBlank
     * @param desc {@link String}
     * @return desc is isBlank: true or false
     */
    public static boolean isBlank(String desc){
        return !isNotBlank(desc);
    }


    /**
     * 获取Android_id
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getAndroid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID becomes the literal "Unknown".
        if (TextUtils.isEmpty(id)) {
            id = "Unknown";
        }
        return id;
    }

    /**
     * 获取设备号
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getSnCode() {
        String serial = Build.SERIAL;
        // Same "Unknown" fallback for a null or empty Build.SERIAL.
        if (TextUtils.isEmpty(serial)) {
            serial = "Unknown";
        }
        return serial;
    }


    /**
     * 组装uniqueid
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String composeUniqueId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A blank ANDROID_ID is replaced by a random UUID, so the hash below differs on every call
        // and only the SpUtil value keeps the result stable.
        if(isBlank(android_id)){
            android_id= UUID.randomUUID().toString();
        }


        String board = Build.BOARD;
        // Null Build fields become "" so the concatenation below never contains the text "null".
        if (board == null) {
            board = "";
        }

        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";

        }

        String device = Build.DEVICE;
        if (device == null) {
            device = "";
        }

        String id = Build.ID;
        if (id == null) {
            id = "";
        }


        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }


        // Fields are joined without separators; the MD5 below turns the result into a 32-character
        // hex id.
        String temp = android_id + board + brand
                + device + id + manufacturer;

        temp=Utils.StringToMd5(temp);
        String tempfuck=SpUtil.getString("UniqueId");
        // A stored value longer than 16 characters wins over the fresh hash; otherwise the fresh
        // hash is saved, so the first stored id is what later calls return.
        if(!TextUtils.isEmpty(tempfuck) && tempfuck.length()>16){
            temp=tempfuck;
        }else{
            SpUtil.saveString("UniqueId", temp);
        }
        return temp;
    }


    /**
     * 使用文件缓存唯一id
     * 首次生成唯一id保存到sdk级别目录的uniqueid.txt文件中
     * @param context
     * @return
     */
    public static String getUniqueId(Context context){
        //生成boardId
        String boardId = composeUniqueId(context);
        // The file cache is used only when hasStoragePermission returns true.
        if (!JZFileManager.hasStoragePermission(context)){
            //hasStoragePermission 为 false 时直接返回boardId
            return boardId;
        }

        // The cache file lives under the SD card base directory at jz_data/uniqueid.txt, the same
        // folder and name passed to saveFileToSDCardCustomDir below.
        String uniqueFile = JZFileManager.getSDCardBaseDir() + File.separator + "jz_data/uniqueid.txt";
        if (JZFileManager.isFileExist(uniqueFile)){
            String readText = JZFileManager.readTxtFile(uniqueFile);
            if (!isBlank(readText)){
                //readText不为空
                String newReadText = filterCidString(readText);
                // Whitespace is stripped first, and only a 32-character result, the MD5 hex
                // length, is accepted; any other content falls through and is overwritten with
                // boardId.
                if (newReadText.length()==32){
                    logD("来自文件缓存");
                    //有数据，直接返回
                    return newReadText;
                }
            }
        }

        //文件中无数据，或则字符串为空，写入文件
        JZFileManager.saveFileToSDCardCustomDir(boardId.getBytes(), "jz_data", "uniqueid.txt");
        // The file now holds the same id that composeUniqueId returned.
        return boardId;
    }

    /**
     * 过滤掉字符串中 "\n", "\t", " " 空格字符
     * @param str
     * @return
     */
    public static String filterCidString(String str) {
        if (TextUtils.isEmpty(str)) return "";
        // Two-pointer compaction in place: left scans each char, right marks the next write slot,
        // and only space, tab and newline are dropped, so carriage returns stay. Example "ab c\n":
        // a, b, c land in slots 0..2, right ends at 3, result "abc".
        int length = str.length();
        char[] content = str.toCharArray();
        int left = 0;
        int right = 0;
        while (left < length) {
            if (' ' == content[left]
                    || '\t' == content[left]
                    || '\n' == content[left]) {
                left++;
            } else {
                // Until the first removed char both pointers are equal, so the copy is skipped.
                if (left != right) {
                    content[right] = content[left];
                }
                left++;
                right++;
            }
        }
        // Only the first right chars are kept; the array's tail holds leftovers.
        return new String(Arrays.copyOf(content, right));
    }


    /**
     * 获取原先结构的boardId,
     * 用于资料收集
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueIdOrg(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Unlike composeUniqueId, a null ANDROID_ID becomes "" rather than a random UUID, and the
        // fields are returned as labelled, unhashed text.
        if (android_id == null) {
            android_id = "";
        }
        String board = Build.BOARD;
        if (board == null) {
            board = "";
        }

        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }

        String device = Build.DEVICE;
        if (device == null) {
            device = "";
        }

        String id = Build.ID;
        if (id == null) {
            id = "";
        }


        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }


        String temp = "DevIDShot:---->" + "|android_id:" + android_id + "|board: " + board + "|brand:"
                + brand + "|device:" + device + "|id:" + id + "|manufacturer:" + manufacturer;

        return temp;

    }


    /**
     * 获取appid
     * 获取失败返回“0”
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        String appId = getJZarg(context);
        // getJZarg returns "0" when nothing matches, but an entry named exactly "META-INF/jzad_"
        // yields "", which this check also turns into "0".
        if (isBlank(appId)) {
            appId = "0";
        }
        return appId;
    }


    /**
     * apk填写appid
     *
     * @param context
     * @return appid
     */
    public static String getJZarg(Context context) {
        // The installed APK path is opened as a zip archive and its entries are scanned in archive
        // order.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String dest = "0";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String name = entry.getName();
                // The first entry with the prefix decides; the rest of its name is the id, e.g.
                // "META-INF/jzad_1234" gives "1234".
                if (name.startsWith("META-INF/jzad_")) {
                    dest = name.replace("META-INF/jzad_", "");
                    // Returning inside try still runs finally, so the archive is closed on this
                    // path too.
                    return dest;
                }
            }
        } catch (IOException e) {
            // Read failures leave dest at "0".
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dest;
    }

    /**
     * 获取imeid
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceImei(Context context) {
        // This fallback is returned when the permission is missing, no telephony service exists,
        // the id is empty or any exception occurs.
        String imei = "000000000000000"; //默认imei
        try {
            PackageManager pm = context.getPackageManager();
            // The permission is checked first so getDeviceId is called only when READ_PHONE_STATE
            // is granted.
            int permission = pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
            if (permission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String str = tm.getDeviceId();
                    if (!TextUtils.isEmpty(str)) {
                        imei = str;
                    }
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }


    /**
     * 拼接请求参数
     *
     * @param params 参数
     * @return 字符串
     */
    public static String getParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // A null or empty map gives "". Each pair is prefixed with "&" and the first one is cut by
        // substring(1), e.g. {a: "x y", b: "1"} gives "a=x+y&b=1" in the map's iteration order;
        // only values are URL-encoded, keys are appended as they are.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    builder.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return builder.substring(1);
        } else {
            return builder.toString();
        }
    }


    /**
     * 获取 wifimac
     *
     * @return
     */
    public static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any case, is used; others are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes;
                macBytes = nif.getHardwareAddress();
                // A missing hardware address returns null without looking at further interfaces.
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. 6 bytes give
                    // "0A:1B:2C:3D:4E:5F:" before the trailing colon is removed.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also null when no wlan0 interface exists or enumeration throws.
        return null;
    }

    /**
     * 打印
     */
    public static void logD(String str){
        Log.d("jzyx_statistics",str);
    }


    /**
     * 判断class是否存在
     * @param clsName {@link String}
     * @return true clsName 存在而false 不存在
     */
    public static boolean hasClass(String clsName) {
        try {
            // Class.forName also initializes the class; only ClassNotFoundException maps to false,
            // other errors propagate.
            Class.forName(clsName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


}
