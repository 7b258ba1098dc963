package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.utils.DigestUtils;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The proxy-slot table: which plugin component (the md5 of plugin and class name) holds which host
 * proxy slot, in a memory-mapped file locked across processes. Entry i is the i-th sorted proxy
 * activity, then the proxy services follow; an entry is a used flag and the 32-character key.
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
        TAG = NativeStrings.Bb("DynamicMappingTable");
    }

    /**
     * Maps the table file of this app, shared by its processes.
     */
    public void open(Context context) {
        if (mappedBuffer != null) {
            return;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(new File(context.getFilesDir(), "agile_dynamic_mapping"), "rw");
            fileChannel = file.getChannel();
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, BUFFER_SIZE);
        } catch (IOException e) {
            throw new IllegalStateException("map dynamic mapping table fail", e);
        }
    }

    /**
     * Keeps the proxy activities, sorted, with the range of slots of each process and launch mode.
     */
    public void sortActivities(List<ActivityInfo> infos) {
        Collections.sort(infos, new ActivityInfoComparator(this));
        activityInfos = infos;
        activityOffsets.clear();
        List<String> processes = processOrder(infos);
        for (int i = 0; i < infos.size(); i++) {
            ActivityInfo info = infos.get(i);
            addToRange(activityOffsets, processes.indexOf(info.processName) + "/" + info.launchMode, i);
        }
    }

    /**
     * Keeps the proxy services, sorted, with the range of slots of each process; their slots
     * follow the activities'.
     */
    public void sortServices(List<ServiceInfo> infos) {
        Collections.sort(infos, new ServiceInfoComparator(this));
        serviceInfos = infos;
        serviceOffsets.clear();
        List<String> processes = processOrder(infos);
        for (int i = 0; i < infos.size(); i++) {
            addToRange(serviceOffsets, String.valueOf(processes.indexOf(infos.get(i).processName)),
                    activityInfos.size() + i);
        }
    }

    /**
     * The main process (named as the package) first, then the others by name.
     */
    static int compareProcess(ComponentInfo lhs, ComponentInfo rhs) {
        boolean lhsMain = lhs.processName.equals(lhs.packageName);
        boolean rhsMain = rhs.processName.equals(rhs.packageName);
        if (lhsMain != rhsMain) {
            return lhsMain ? -1 : 1;
        }
        return lhs.processName.compareTo(rhs.processName);
    }

    private static List<String> processOrder(List<? extends ComponentInfo> sorted) {
        List<String> processes = new ArrayList<>();
        for (ComponentInfo info : sorted) {
            if (!processes.contains(info.processName)) {
                processes.add(info.processName);
            }
        }
        return processes;
    }

    private static void addToRange(Map<String, Range> offsets, String key, int index) {
        Range range = offsets.get(key);
        if (range == null) {
            range = new Range();
            range.start = index;
            offsets.put(key, range);
        }
        range.end = index + 1;
    }

    private static String entryKey(DynamicComponentInfo plugin, String className) {
        return DigestUtils.md5HexString((plugin.loadedApk.pluginKey + "/" + className).getBytes());
    }

    public native int cga(String pluginName, String componentName, String proxyName, int offset);

    /**
     * The proxy activity slot for a plugin activity, by process index and launch mode; else the
     * main process's, else a standard one.
     */
    public ActivityInfo getProxyActivity(DynamicComponentInfo plugin, String className, int processIndex) {
        int launchMode = ((ActivityInfo) plugin.componentInfo).launchMode;
        Range range = activityOffsets.get(processIndex + "/" + launchMode);
        if (range == null) {
            range = activityOffsets.get("0/" + launchMode);
        }
        if (range == null) {
            range = activityOffsets.get("0/" + ActivityInfo.LAUNCH_MULTIPLE);
        }
        if (range == null) {
            return null;
        }
        return activityInfos.get(findSlot(0, range, entryKey(plugin, className)));
    }

    public ServiceInfo getProxyService(DynamicComponentInfo plugin, String className) {
        Range range = serviceOffsets.get(String.valueOf(plugin.loadedApk.getProcessIndex(plugin.componentInfo.processName)));
        if (range == null) {
            range = serviceOffsets.get("0");
        }
        if (range == null) {
            return null;
        }
        return serviceInfos.get(findSlot(activityInfos.size(), range, entryKey(plugin, className)));
    }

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

    /**
     * Frees every slot.
     */
    public synchronized void reset() {
        lock(1);
        try {
            for (int i = 0; i < BUFFER_SIZE; i++) {
                mappedBuffer.put(i, (byte) 0);
            }
            entryCount = 0;
        } finally {
            lock(-1);
        }
    }

    private int lockDepth;
    private FileLock fileLock;

    private native void zh();

    /**
     * Takes (1) or gives back (-1) the file lock; nested takes hold it once.
     */
    public synchronized void lock(int depth) {
        try {
            if (depth > 0 && lockDepth++ == 0) {
                fileLock = fileChannel.lock();
            } else if (depth < 0 && --lockDepth == 0) {
                fileLock.release();
                fileLock = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException("lock dynamic mapping table fail", e);
        }
    }

    /**
     * Synchronized on this table, so this call and cgb never run at the same time on one instance.
     * The slot in the range that holds name, else the first free one, else the range's first;
     * returned less start.
     */
    private synchronized int findSlot(int start, Range range, String name) {
        byte[] key = name.getBytes();
        byte[] entry = new byte[ENTRY_SIZE - 1];
        lock(1);
        try {
            int free = -1;
            for (int i = range.start; i < range.end; i++) {
                int offset = i * ENTRY_SIZE;
                if (mappedBuffer.get(offset) == 0) {
                    if (free < 0) {
                        free = i;
                    }
                    continue;
                }
                for (int j = 0; j < entry.length; j++) {
                    entry[j] = mappedBuffer.get(offset + 1 + j);
                }
                if (Arrays.equals(entry, key)) {
                    return i - start;
                }
            }
            int slot = free >= 0 ? free : range.start;
            mappedBuffer.put(slot * ENTRY_SIZE, (byte) 1);
            for (int j = 0; j < key.length; j++) {
                mappedBuffer.put(slot * ENTRY_SIZE + 1 + j, key[j]);
            }
            if (free >= 0) {
                entryCount++;
            }
            return slot - start;
        } finally {
            lock(-1);
        }
    }

    private synchronized native int cgb(int start, Range range, String name);
}
