/*
 * Wraps an InputStream to read bytes, shorts, ints, bit groups and int arrays, tracking a position
 * and whether the reader owns the stream. Every operation is native, so the static block must load
 * the library before any call.
 */
package com.calbetra.agileplugin.cga.stream;

import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {

    private InputStream input;

    private int position;

    private boolean ownsStream;

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }


    public final native void Fd() throws IOException;
    public final native int available() throws IOException;
    public final native int readByte() throws IOException;
    public final native int readShort() throws IOException;
    public final native int readInt() throws IOException;
    public final native byte[] w(int length) throws IOException;
    public final native void readFully(byte[] buffer) throws IOException;
    public final native int x(int numBits) throws IOException;
    public final native void skip(int length) throws IOException;
    public native void cgg(int position, int limit) throws IOException;
    public final native boolean Ed();
    public final native int getPosition();
    public final native InputStream getStream();
    public final native void close();
    public final native int[] y(int numInts) throws IOException;
    public final native void cga(int[] intArray, int numInts, int numBytes) throws IOException ;
    public native void cgh(int buffer, int numBytes) throws IOException;
    public final native void cga(InputStream input, boolean ownsStream);
    public final native void cgab(boolean ownsStream);
    /**
     * The constructor sets no field in Java. It hands the stream and the ownership flag to the
     * native two-argument cga, the overload that differs from the int-array cga.
     */
    public StreamReader(InputStream input, boolean ownsStream) {
        cga(input, ownsStream);
    }
}
