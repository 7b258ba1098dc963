/*
 * Holds a string table read from a StreamReader and decoded as UTF-8 or UTF-16LE. Reading and
 * lookup are native; the private Java helpers decode little-endian lengths and offsets from the
 * raw bytes.
 */
package com.calbetra.agileplugin.stringpool;

import com.calbetra.agileplugin.cga.stream.StreamReader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class StringPool {
    private static final int ZERO = 0;
    private final CharsetDecoder utf16Decoder = Charset.forName("UTF-16LE").newDecoder();
    private final CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();
    private int[] tableOffsets;
    private int[] sizes;
    private int[] stringOffsets;
    private byte[] data;
    private int[] styleOffsets;
    private boolean isUtf8;
    private static final int FILE_MAGIC = 0x001C0001;
    private static final int SIZE_LIMIT = 256;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private StringPool() {
    }

    public static native StringPool read(StreamReader is) throws IOException;

    public native CharSequence get(int index);

    public native String getString(int index);

    public native String getRaw(int index);

    public native int getCount();

    public native int indexOf(String string);

    private native String readRange(int start, int len);

    private static native String decodeString(String string);

    private native void appendString(String string, StringBuilder appendable, boolean bool);

    private native int[] resolveRange(int index);

    private byte readByte(byte[] data, int off) {
        return data[off];
    }

    /**
     * Little-endian 16-bit read: the bytes 0x34, 0x12 give 0x1234.
     */
    private static final int readUnsignedShort(byte[] data, int off) {
        int result = (data[off + 1] & 0xFF) << 8;
        result |= data[off] & 0xFF;
        return result;
    }

    /**
     * Returns {bytes consumed, value * 2}. When the top bit is set, the value spans four bytes:
     * bytes 01 80 02 00 give (1 << 16) + 2 = 65538, returned as {4, 131076}.
     */
    private static final int[] readStringRef(byte[] data, int off) {
        int result = (data[off + 1] & 0xFF) << 8;
        result |= data[off] & 0xFF;

        if ((0x8000 & result) != 0) {
            result = ((result & 0x7FFF) << 16);
            result += (data[off + 3] & 0xFF) << 8;
            result += (data[off + 2] & 0xFF);
            return new int[]{4, result * 2};
        }
        return new int[]{2, result * 2};
    }

    /**
     * Returns {offset after the length, length}. A field is two bytes when its top bit is set:
     * 0x81 0x05 gives (1 << 8) + 5 = 261.
     */
    private static final int[] readLength(byte[] data, int off) {
        int result;
        // Skips the first length field, then reads the second one (one or two bytes)
        if ((data[off] & 0x80) != 0) {
            off += 2;
        } else {
            ++off;
        }

        result = data[off];
        ++off;
        if ((result & 0x80) != 0) {
            result = ((result & 0x7F) << 8) + (data[off]&0xFF);
            ++off;
        }
        return new int[]{off, result};
    }

    /**
     * Offsets 0 to 1 within a word give its low half and 2 to 3 its high half; hwOff 6 reads
     * words[1] >>> 16.
     */
    private static final int readHalfWord(int[] words, int hwOff) {
        int word = words[hwOff / 4];
        if ((hwOff % 4) / 2 == ZERO) {
            return 0x0000FFFF & word;
        } else {
            return word >>> 16;
        }
    }
}
