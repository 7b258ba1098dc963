/*
 * Generic base for HTTP result handling. Subclasses supply parseResponse to turn an HttpResponse
 * into a T, plus onSuccess taking that T and onError taking a code and message. Two nested
 * variants fix parseResponse to native converters, one returning an HttpResponse and one a String.
 */
package com.alibaba.cloudgame.plugin.httpclient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class HttpCallback<T> {
    static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

    native void cga(HttpResponse response);

    native void cgb(HttpResponse response);

    /**
     * Reads the whole stream as UTF-8 line by line and appends a newline after each line, so
     * "a\nb" comes back as "a\nb\n". On any exception it returns null and leaves the stream
     * unclosed.
     */
    private static String readStream(InputStream is) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            is.close();
            return buffer.toString();
        } catch (Exception e) {
        }
        return null;
    }

    public abstract T parseResponse(HttpResponse response);

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String message);

    /**
     * Raw-typed variant: parseResponse returns whatever the native cgd gives back for the
     * response.
     */
    public static abstract class ResponseHttpCallback extends HttpCallback {
        static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

        @Override
        public Object parseResponse(HttpResponse response) {
            return cgd(response);
        }

        public native HttpResponse cgd(HttpResponse response);
    }

    /**
     * Raw-typed variant: parseResponse returns the String that the native cgf produces from the
     * response.
     */
    public static abstract class StringHttpCallback extends HttpCallback {
        static {System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");}

        @Override
        public Object parseResponse(HttpResponse response) {
            return cgf(response);
        }

        public native String cgf(HttpResponse response);
    }
}
