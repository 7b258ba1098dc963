/*
 * Holds fixed values for the crash report adapter: a log tag, an identifier string for the
 * reporter SDK, the map keys for an exception's id, code, version and three arguments, and a
 * default exception code.
 */
package com.alibaba.motu.crashreportadapter.constants;

public class AdapterConstants {
    public static final String LOGTAG = "MotuCrashAdapter";
    public static final String REPORTER_SDK_ID = "MOTU_REPORTER_SDK_3.0.0_PRIVATE_COMPRESS";
    public static final String EXCEPTION_ID_KEY = "exceptionId";
    public static final String EXCEPTION_CODE_KEY = "exceptionCode";
    public static final String EXCEPTION_VERSION_KEY = "exceptionVersion";
    public static final String EXCEPTION_ARG1_KEY = "exceptionArg1";
    public static final String EXCEPTION_ARG2_KEY = "exceptionArg2";
    public static final String EXCEPTION_ARG3_KEY = "exceptionArg3";
    public static final Integer EXCEPTION_CODE_DEFAULT = 61005;

}
