/*
 * Loads the bundled native library at class init and declares two native entry points that return
 * an int, one reading an InputStream and one a path. The nested classes hold chunk fields, each
 * with a ChunkHeader plus its own ids, counts and offsets.
 */
package com.calbetra.agileplugin.utils;

import java.io.InputStream;

public class ArscDecoder {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static final String TAG = NativeStrings.Bb("ARSCDecoder");

    public static native int cgc(InputStream inputStream);

    public static native int vb(String path);

    static class PackageChunk {
        PackageChunk() {
        }

        ChunkHeader header;
        int id;
        int typeCount;
        int keyCount;
        char[] name;
        int typeStrings;
        int keyStrings;
    }

    static class TypeEntryChunk {
        TypeEntryChunk() {
        }

        ChunkHeader header;
        int id;
        int entryCount;
        int entryStart;
        int configSize;
        int flags;

    }

    static class ResourceChunk {
        /**
         * 12 bytes is the 8-byte ChunkHeader plus the 4-byte entryCount int.
         */
        final static int TABLE_HEADER_SIZE = 12;

        ResourceChunk() {
        }

        ChunkHeader header;
        int entryCount;
    }

    static class ChunkHeader {
        /**
         * HEADER_SIZE matches the fields below: two shorts and an int, 2 + 2 + 4 = 8 bytes.
         */
        final static int HEADER_SIZE = 8;

        public short type;
        public short headerSize;
        public int size;
    }

}
