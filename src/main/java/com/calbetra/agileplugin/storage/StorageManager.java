/*
 * Checks free space before plugin files are written and notifies a SpaceListener when there is too
 * little. ensureSpace builds on getAvailableSpace, while the total-space query, the listener
 * setter cga and Jc are native.
 */
package com.calbetra.agileplugin.storage;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;
import java.io.IOException;

public class StorageManager {

    private static final String TAG;
    private static SpaceListener listener = null;

    static {
        TAG = NativeStrings.Bb("StorageManager");
    }

    private static native String Jc(String path);
    /**
     * 检查指定路径的可用空间
     *
     * @param plugin AgilePlugin
     * @param limit  所需的空间大小, 单位是 bytes
     * @param path   所需要检测空间的路径
     */
    public static void ensureSpace(AgilePlugin plugin, long limit, String path) throws IOException {
        long available = getAvailableSpace(path);
        // Needing 10 MB where only 4 MB is usable, the listener hears 4 MB and then an IOException
        // stops the caller.
        if (available < limit) {
            if (listener != null) {
                listener.onSpaceAvailable(available);
            }
            throw new IOException("no space for plugin " + plugin.getPluginName() + ": need " + limit
                    + " bytes, " + available + " available at " + path);
        }
    }

    /**
     * 取路径所在空间的可用空间大小
     *
     * @param path 路径
     * @return size 可用空间, 单位是 bytes
     */
    public static long getAvailableSpace(String path) {
        File file = new File(path);
        // A path not created yet is measured at its nearest existing ancestor. If no ancestor
        // exists the space counts as 0, so any positive limit fails.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    /**
     * 磁盘空间
     *
     * @return long
     */
    public static native long getTotalSpace();

    /**
     * 设置空间监听器
     *
     * @param listener SpaceListener
     */
    public static native void cga(SpaceListener listener);
}
