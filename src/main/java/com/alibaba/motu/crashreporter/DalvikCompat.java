/*
 * Switches Dalvik's JIT off and on by reflection on VMRuntime, whose class and methods are looked
 * up by name at run time; any reflection failure is only logged as a warning under the method's
 * name.
 */
package com.alibaba.motu.crashreporter;

/**
 * Dalvik's JIT switch (dalvik.system.VMRuntime), used only before API 21.
 */
class DalvikCompat {

    static class Jit {

        static void onDisable() {
            call("disableJitCompilation");
        }

        static void onEnable() {
            call("startJitCompilation");
        }

        private static void call(String method) {
            try {
                Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
                Object instance = runtime.getMethod("getRuntime").invoke(null);
                runtime.getMethod(method).invoke(instance);
            } catch (Throwable e) {
                CrashLog.w(method, e);
            }
        }
    }
}
