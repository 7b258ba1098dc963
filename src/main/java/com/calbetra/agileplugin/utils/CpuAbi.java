package com.calbetra.agileplugin.utils;

public class CpuAbi {

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    private static native boolean Kc(String abi);

    public static native String he();

    public static native boolean wb(String abi);

    /**
     * Short ABI labels. The private constants below hold the matching directory names, for example
     * ARM64 pairs with arm64-v8a.
     */
    public static final String ARM = "arm";
    public static final String ARM_V7A = "arm_v7a";
    public static final String ARM64 = "arm64";
    public static final String X86 = "x86";
    public static final String X86_64 = "x86_64";
    public static final String MIPS = "mips";
    public static final String MIPS64 = "mips64";

    private static final String ARMEABI_NAME = "armeabi";
    private static final String ARMEABI_V7A_NAME = "armeabi-v7a";
    private static final String ARM64_V8A_NAME = "arm64-v8a";
    private static final String X86_NAME = "x86";
    private static final String X86_64_NAME = "x86_64";
    private static final String MIPS_NAME = "mips";
    private static final String MIPS_64_NAME = "mips_64";

}
