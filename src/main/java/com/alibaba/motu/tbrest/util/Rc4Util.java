package com.alibaba.motu.tbrest.util;

/**
 * Stands where the decoder of the RC4-hidden default signing keys was. The keys stay hidden: the
 * bytes are handed back unchanged.
 */
public class Rc4Util {

    public static byte[] rc4(byte[] data) {
        return data;
    }
}
