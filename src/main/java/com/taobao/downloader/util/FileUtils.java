package com.taobao.downloader.util;

import java.io.File;

public class FileUtils {

    /**
     * Usable bytes on the volume holding dir, or of its nearest existing parent.
     */
    public static long getFreeSpaceBytes(String dir) {
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }
}
