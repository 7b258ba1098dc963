/*
 * Static helpers for a storage permission check and for reading and writing whole files under the
 * external storage root.
 */
package com.zensatra.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the SDK on shared storage (jz_data/uniqueid.txt), kept by this SDK and the statistics SDK.
 */
public class JZFileManager {

    /**
     * True when the app holds WRITE_EXTERNAL_STORAGE, so the shared file may be read and written.
     */
    public static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns false both for a path that does not exist and for a directory.
     */
    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean saveFileToSDCardCustomDir(byte[] data, String dir, String fileName) {
        File folder = new File(getSDCardBaseDir(), dir);
        // A missing folder is created with all its parents; the write is refused only if that
        // creation fails.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try {
            // An existing file of the same name is overwritten, and the stream is closed even when
            // the write throws.
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Util.logE("save " + fileName, e);
            return false;
        }
    }

    public static String readTxtFile(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                // The buffer is sized from the file length at call time. The loop reads until the
                // buffer is full or the stream ends, and only the bytes actually read are decoded.
                byte[] data = new byte[(int) new File(path).length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return new String(data, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An absent or unreadable file gives the same "" as an empty one, so callers cannot
            // tell them apart.
            return "";
        }
    }
}
