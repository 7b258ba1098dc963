/*
 * Copies the .so files for the ABI that CpuAbi.getAbiDirName picks out of an apk, straight into a
 * target folder. Two native methods return an entry as a stream and a Long for a zip file.
 */
package com.calbetra.agileplugin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
    private static final String TAG = "ZipUtils";
    private static final int BUFFER_SIZE = 1024 * 1024;


    /**
     * Extracts the apk's libraries for this device's ABI (lib/<abi>/*.so) into the folder
     * targetDir.
     */
    public static void extractSoLib(File zipFile, String targetDir) throws IOException {
        // On an arm64-v8a device the prefix is lib/arm64-v8a/.
        String prefix = "lib/" + CpuAbi.getAbiDirName() + "/";
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[BUFFER_SIZE];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Skips folders, other ABIs, files that do not end in .so and anything nested
                // deeper. lib/arm64-v8a/libfoo.so passes, while lib/arm64-v8a/sub/libbar.so fails
                // because a '/' follows the prefix.
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")
                        || name.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                // The file is named by what follows the prefix, for example libfoo.so. A file of
                // that name is overwritten, and targetDir must already exist or opening the output
                // throws.
                FileOutputStream out = new FileOutputStream(new File(targetDir, name.substring(prefix.length())));
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    IoUtils.close(in);
                    IoUtils.close(out);
                }
            }
        } finally {
            // The ZipFile is closed even when a copy throws. That IOException still reaches the
            // caller, and files copied before it stay in place.
            zip.close();
        }
    }

    public static native InputStream cgb(File zipFile, String entryName) throws IOException;

    private static native Long cgh(File zipFile) throws IOException;
}
