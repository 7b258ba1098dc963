/*
 * Maps the device's first ABI to the name of an apk lib folder, falling back to armeabi when that
 * ABI is not one of the seven known names. The public constants are short architecture labels kept
 * apart from those folder names, and two native checks take an ABI string.
 */
package com.calbetra.agileplugin.utils;

import android.os.Build;

public class CpuAbi {

    private static native boolean Kc(String abi);

    /**
     * The lib folder name of the device's first ABI.
     */
    public static String getAbiDirName() {
        // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the preferred one; the
        // older CPU_ABI is read only when the array is null or empty.
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        String[] names = {ARMEABI_NAME, ARMEABI_V7A_NAME, ARM64_V8A_NAME, X86_NAME, X86_64_NAME, MIPS_NAME, MIPS_64_NAME};
        // The match is exact and case-sensitive, so an ABI outside the list, for example riscv64,
        // matches nothing and the method returns armeabi.
        for (String name : names) {
            if (name.equals(abi)) {
                return name;
            }
        }
        return ARMEABI_NAME;
    }

    public static native boolean wb(String abi);

    /**
     * These labels differ from the folder names: ARM_V7A is arm_v7a, while the folder is
     * armeabi-v7a.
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
    private static final String MIPS_64_NAME = "mips64";

}
