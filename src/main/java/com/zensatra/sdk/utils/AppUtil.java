/*
 * Reads the app's jzyx_config.json from assets into an AppConfigBean, works out the privacy and
 * protocol URLs through layered fallbacks, and computes the SHA-1 fingerprint of the signing
 * certificate. getAppConfig first checks with isAssetFileExists and returns null when the file is
 * missing or cannot be read or parsed. Both URL getters call getAppConfig, so the asset is read
 * again on each call.
 */
package com.zensatra.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.zensatra.sdk.JsonParser;
import com.zensatra.sdk.model.AppConfigBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AppUtil {
    public static AppConfigBean getAppConfig(Context context) {
        // Only the root of the assets folder is searched, so a config file placed in a subfolder
        // counts as missing.
        if(!AppUtil.isAssetFileExists(context,"jzyx_config.json")){
            Util.logD("jzyx_config,不存在");
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream bos = null;

        AppConfigBean appConfig = null;
        try {
            String[] strs = context.getAssets().list("");
            is = context.getAssets().open("jzyx_config.json");
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count = 0;
            // 循环读取到字节数组
            while ((count = is.read(buffer)) != -1) {
                //写入字节数组输出流
                bos.write(buffer, 0, count);
            }
            // On Android the default charset is UTF-8, so the JSON is decoded as UTF-8.
            String jsonstr = new String(bos.toByteArray());
            // A parse exception is caught below, and appConfig stays null.
            appConfig = new JsonParser().fromJson(jsonstr,AppConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                    Util.logD("asset close is");
                }
                if (bos != null) {
                    Util.logD("asset close bos");
                    bos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appConfig;
    }

    public static String getPrivacyUrl(Context context){
        AppConfigBean appConfig = null;
        appConfig = getAppConfig(context);

        String defaultUrl = "https://res.example/passport/privacy.html";

        // The order of priority is: a non-blank value from the config file, then the
        // jzyx_privacy_url text, then the built-in default. Example: if the config has no privacy
        // URL and the text is blank, the default is returned.
        String newValue = Util.getText("jzyx_privacy_url");
        if (Util.isBlank(newValue)) {
            newValue = defaultUrl;
        }
        if (appConfig != null) {
            if (Util.isNotBlank(appConfig.getPrivacyUrl())) {
                newValue = appConfig.getPrivacyUrl();
            }
        }
        return newValue;
    }

    public static String getProtocolUrl(Context context){
        AppConfigBean appConfig = null;
        appConfig = getAppConfig(context);

        String defaultUrl = "https://res.example/passport/dy_protocol.html";

        // This uses the same three-level fallback as getPrivacyUrl, with the jzyx_protocol_url
        // text and the protocol default.
        String newValue = Util.getText("jzyx_protocol_url");
        if (Util.isBlank(newValue)) {
            newValue = defaultUrl;
        }
        if (appConfig != null) {
            if (Util.isNotBlank(appConfig.getProtocolUrl())) {
                newValue = appConfig.getProtocolUrl();
            }
        }
        return newValue;
    }

    /**
     * 判断Asset文件夹内是否存在指定文件
     * @param context 上下文
     * @param fileName 文件名
     * @return 存在返回true，否则返回false
     */
    public static boolean isAssetFileExists(Context context,String fileName){
        boolean result = false;
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list("");
            for(int index = 0; index < files.length; index ++){
                // Only the argument is trimmed. The match against listed names is exact and
                // case-sensitive, and the loop stops at the first hit.
                if(files[index].equals(fileName.trim())){
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String sHA1(Context context){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // The 0xFF mask removes sign extension, so byte -1 becomes "FF" instead of
                // "FFFFFFFF". A single digit such as "A" for 0x0A is padded to "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if(appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // This removes the trailing colon. A 20-byte digest gives 59 characters, such as
            // "0A:FF:…".
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
