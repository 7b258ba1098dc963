/*
 * Manages the full game APK: where it is stored, whether it exists, its MD5, and handing it to the
 * system installer. getApkFilePath joins the cache-based directory from getApkStoreDir with a
 * fixed file name, and isApkExists and installApk both go through it. installApk shares the file
 * through a FileProvider on Android 7 and later. On Android 8 and later it first sends the user to
 * the unknown-sources setting when install permission is missing, and the caller must call it
 * again afterwards. The expected MD5 is kept in preferences under one key so it can be compared
 * with the result of getFileMD5.
 */
package com.alibaba.cloudgame.mini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;
import com.alibaba.cloudgame.mini.state.constant.GameStage;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class UpdateUtils {

    private static final String TAG = "UpdateUtils";

    /**
     * Request code passed to startActivityForResult for the unknown-sources setting, so the
     * activity can recognise that result.
     */
    public static final int INSTALL_PERMISSION_REQ_CODE = 9527;

    public static String getApkFileName(){
        return "cloudgame-mini.apk";
    }

    /**
     * Prefers the external cache directory and falls back to the internal cache. Returns null for
     * a null context or when neither directory exists. The apk subdirectory is named but not
     * created here.
     */
    public static String getApkStoreDir(Context context) {
        if (context == null) {
            return null;
        }

        String apkDir = null;

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }

        if (externalCacheDir != null) {
            apkDir = externalCacheDir.getAbsolutePath() + "/apk";
        } else {
            return null;
        }

        return apkDir;
    }

    public static boolean isApkExists(Context context) {
        return isFileExists(context, getApkFilePath(context));
    }

    /**
     * Tries path as an ordinary file first; on API 29 and later it then tries it as a content URI.
     */
    public static boolean isFileExists(Context context, String path) {
        File file = new File(path);
        return file.exists() || isFileExistsApi29(context, path);
    }

    /**
     * A descriptor that opens means the entry exists. It is closed in finally at once because only
     * the success of the open matters. FileNotFoundException or a null descriptor means false.
     */
    private static boolean isFileExistsApi29(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= 29) {
            AssetFileDescriptor afd = null;
            try {
                Uri uri = Uri.parse(filePath);
                afd = openAssetFileDescriptor(context, uri);
                if (afd == null) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                return false;
            } finally {
                closeIoSafely(afd);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each element gets its own close attempt: nulls are skipped, and an IOException from one does
     * not stop the rest.
     */
    public static void closeIoSafely(Closeable... ios) {
        if (ios == null) {
            return;
        }

        for (Closeable io : ios) {
            try {
                if (io != null) {
                    io.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }

    private static AssetFileDescriptor openAssetFileDescriptor(Context context, Uri uri) throws FileNotFoundException {
        AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        return afd;
    }

    /**
     * Reads the file in 1 KB chunks and returns null for any failure, including a missing file.
     * The result is 32 lowercase hex digits, the same form as the MD5 strings from FileUtils, so
     * the two can be compared as text.
     */
    public static String getFileMD5(File file) {
        TraceUtils.i(TAG, "getFileMD5 start");
        MessageDigest md5;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;

        try {
            md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                md5.update(buffer, 0, len);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Signum 1 reads the digest as positive, so the hex text never has a minus sign; it is
        // zero-padded to 32 digits.
        BigInteger bigInt = new BigInteger(1, md5.digest());

        TraceUtils.i(TAG, "getFileMD5 end");
        return String.format("%032x", bigInt);
    }

    /**
     * Every call logs the path through TraceUtils, which may also report it as a monitor event.
     */
    public static String getApkFilePath(@NonNull Context context) {
        String rtn = getApkStoreDir(context) + "/"+ getApkFileName();
        TraceUtils.i(TAG, "getApkFilePath=" + rtn);
        return rtn;
    }

    public static void installApk(@NonNull Activity context) {
        // ACTION_VIEW with the package-archive MIME type opens the system package installer.
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        File installFile = new File(getApkFilePath(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".miniGameProvider", installFile);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                logInfo(TAG, "installApk, hasInstallPermission=" + hasInstallPermission);
                // Without the permission the installer is not started and the game stage is left
                // unchanged. Only the settings screen opens, or an error is logged if it cannot
                // open.
                if (!hasInstallPermission) {
                    try {
                        startInstallPermissionSettingActivity(context);
                    } catch (Throwable t) {
                        logError(TAG, "installApk error ", t.getMessage());
                        t.printStackTrace();
                    }
                    return;
                }
            }
        } else {
            installIntent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
        }
        // The stage moves to FULL_APK only after the installer has been launched.
        context.startActivity(installIntent);
        StateManager.getInstance().setGameStage(GameStage.FULL_APK);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Activity activity) {
        // The "package:" URI opens the setting for this app directly rather than the list of all
        // apps.
        Uri packageURI = Uri.parse(LogMessageBuilder.newBuilder("package:").append(activity.getPackageName()).toString());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, INSTALL_PERMISSION_REQ_CODE);
    }

    /**
     * Joins messages with ", " after an "update- " prefix: ("installApk error ", "boom") gives
     * "update- installApk error , boom", and TraceUtils then adds "mini- " in front. With no
     * messages the result is just "update- ".
     */
    private static String buildLogMessage(String... messages) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<messages.length; i++) {
            sb.append(messages[i]);
            if (i < messages.length - 1) {
                sb.append(", ");
            }
        }
        return "update- " + sb.toString();
    }

    public static void logInfo(String tag, String... messages) {
        TraceUtils.i(tag, buildLogMessage(messages));
    }

    public static void logError(String tag, String... messages) {
        TraceUtils.e(tag, buildLogMessage(messages));
    }

    /**
     * Shares the literal key "k_full_apk_md5" with saveFullApkMd5; the two must stay identical for
     * the saved MD5 to be found.
     */
    public static String getFullApkMd5(@NonNull Context context) {
        return SharedPreferencesUtil.getPreference(context,
                "k_full_apk_md5");
    }

    public static void saveFullApkMd5(@NonNull Context context, String md5) {
        SharedPreferencesUtil.savePreference(context,
                "k_full_apk_md5", md5);
    }
}
