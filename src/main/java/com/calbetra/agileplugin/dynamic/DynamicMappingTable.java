package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.utils.NativeStrings;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every static block here loads the same library first. Its name must match the packaged library
 * file, or class initialization fails with UnsatisfiedLinkError and the class becomes unusable.
 */
public class DynamicMappingTable {
    private static final String TAG;
    /**
     * With 33-byte entries, 32 KiB holds at most 992 whole entries (992 × 33 = 32736), leaving 32
     * bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 32;
    private static final int ENTRY_SIZE = 1 + 32;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.tagFor("DynamicMappingTable");
    }

    public native void l(Context context);

    public native void cgm(List<ActivityInfo> infos);

    public native void cgn(List<ServiceInfo> infos);

    public native int cga(String pluginName, String componentName, String proxyName, int offset);

    /**
     * The cga overloads share one name, so JNI tells them apart by full signature. Changing a
     * parameter type breaks that binding.
     */
    public native ActivityInfo cga(DynamicComponentInfo plugin, String className, int processIndex);

    public native ServiceInfo cga(DynamicComponentInfo plugin, String className);

    private FileChannel fileChannel = null;
    private MappedByteBuffer mappedBuffer = null;
    private int entryCount = 0;

    static class Range {
        int start;
        int end;
    }

    private List<ActivityInfo> activityInfos = new ArrayList<>();
    private List<ServiceInfo> serviceInfos = new ArrayList<>();

    private Map<String, Range> activityOffsets = new HashMap<>();
    private Map<String, Range> serviceOffsets = new HashMap<>();

    public native void reset();

    private int lockDepth;
    private FileLock fileLock;

    private native void zh();

    public native void z(int depth);

    /**
     * Synchronized on this table, so this call and cgb never run at the same time on one instance.
     */
    private synchronized native int cga(int start, Range range, String name);

    private synchronized native int cgb(int start, Range range, String name);
}
