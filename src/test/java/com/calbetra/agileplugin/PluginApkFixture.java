/*
 * Test support for the plugin framework. build writes a manifest, runs aapt on it, copies every
 * entry of aapt's output into the target zip, and appends one library entry under the current
 * ABI's directory. newProcess clears the framework's singleton fields by reflection, waitFor pumps
 * the main looper while it polls a condition, and md5 gives a hex digest for comparing built
 * files.
 */
package com.calbetra.agileplugin;

import com.alibaba.cloudgame.mini.protocol.plugin.PluginLifecycle;
import com.calbetra.agileplugin.utils.CpuAbi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Builds the smallest real plugin apk the install reads: a binary AndroidManifest.xml made by
 * aapt (the tool the build uses) and one native library for this device's ABI. It holds no dex:
 * loading dex is the step only a device does, so under Robolectric the plugin class loader finds
 * its activity, PluginGameActivity, on the host's class path.
 */
public final class PluginApkFixture {
    /**
     * Package written into the manifest, and the prefix of the provider authority.
     */
    static final String PACKAGE = "com.alibaba.cloudgame.mini";
    public static final String MAIN_ACTIVITY = "com.calbetra.agileplugin.PluginGameActivity";
    public static final String PROVIDER = "com.calbetra.agileplugin.PluginGameProvider";
    public static final String RECEIVER = "com.calbetra.agileplugin.PluginGameReceiver";
    public static final String SERVICE = "com.calbetra.agileplugin.PluginGameService";
    /**
     * File name of the single native library, placed under lib/ and the ABI directory.
     */
    static final String LIBRARY = "libfullgame.so";

    /**
     * Holds versionCode 7 and versionName 1.7; the versioned build rewrites exactly that literal
     * pair, so the text must keep it unchanged or the replace finds nothing.
     */
    private static final String MANIFEST = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    package=\"" + PACKAGE + "\" android:versionCode=\"7\" android:versionName=\"1.7\">\n"
            + "  <application>\n"
            + "    <activity android:name=\"" + MAIN_ACTIVITY + "\" android:screenOrientation=\"landscape\">\n"
            + "      <intent-filter>\n"
            + "        <action android:name=\"android.intent.action.MAIN\" />\n"
            + "        <category android:name=\"android.intent.category.LAUNCHER\" />\n"
            + "      </intent-filter>\n"
            + "    </activity>\n"
            + "    <activity android:name=\".game.FullGameShopActivity\">\n"
            + "      <intent-filter>\n"
            + "        <action android:name=\"com.alibaba.cloudgame.mini.SHOP\" />\n"
            + "        <category android:name=\"android.intent.category.DEFAULT\" />\n"
            + "        <data android:scheme=\"shop\" />\n"
            + "      </intent-filter>\n"
            + "    </activity>\n"
            + "    <service android:name=\"" + SERVICE + "\" />\n"
            + "    <provider android:name=\"" + PROVIDER + "\" android:authorities=\"" + PACKAGE + ".game.data\" />\n"
            + "    <receiver android:name=\"" + RECEIVER + "\">\n"
            + "      <intent-filter><action android:name=\"com.alibaba.cloudgame.mini.GIFT\" /></intent-filter>\n"
            + "    </receiver>\n"
            + "  </application>\n"
            + "</manifest>\n";

    /**
     * A host lifecycle callback for tests that look at the plugin rather than at the callbacks.
     */
    public static final PluginLifecycle IGNORED_LIFECYCLE =
            new PluginLifecycle() {
                @Override
                public void prepare() {
                }

                @Override
                public void install() {
                }

                @Override
                public void release() {
                }
            };

    /**
     * No instances are made, because every member is static.
     */
    private PluginApkFixture() {
    }

    /**
     * Writes the plugin apk to target, with extra bytes in the library so two builds can differ.
     */
    public static File build(File target, String libraryContent) throws Exception {
        // Version 7 equals the manifest literal, so the replace leaves the text as written.
        return build(target, libraryContent, 7);
    }

    /**
     * The plugin apk with versionCode, and versionName "1.versionCode".
     */
    public static File build(File target, String libraryContent, int versionCode) throws Exception {
        // A fresh temp directory on each call keeps repeated builds from sharing a manifest or a
        // bare apk.
        File work = Files.createTempDirectory("plugin-apk").toFile();
        File manifest = new File(work, "AndroidManifest.xml");
        // For versionCode 12, the pair "7" and "1.7" becomes "12" and "1.12".
        Files.write(manifest.toPath(), MANIFEST.replace("\"7\" android:versionName=\"1.7\"",
                "\"" + versionCode + "\" android:versionName=\"1." + versionCode + "\"").getBytes(StandardCharsets.UTF_8));
        File bare = new File(work, "bare.apk");
        // aapt compiles the text manifest to binary XML against framework resources at fixed host
        // paths; -f overwrites an earlier bare.apk.
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", bare.getPath())
                .redirectErrorStream(true).start();
        // stderr is merged into stdout and read fully before waitFor, so a full pipe cannot stall
        // the process and the log holds any error.
        byte[] log = aapt.getInputStream().readAllBytes();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt: " + new String(log, StandardCharsets.UTF_8));
        }
        target.getParentFile().mkdirs();
        try (ZipFile in = new ZipFile(bare); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            Enumeration<? extends ZipEntry> entries = in.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry is copied under a new ZipEntry that has only its name, so sizes and
                // compression come from the output stream rather than from aapt's entry.
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream data = in.getInputStream(entry)) {
                    data.transferTo(out);
                }
                out.closeEntry();
            }
            // The library's bytes are the given text in UTF-8, stored under the ABI directory name
            // of the device running the test.
            out.putNextEntry(new ZipEntry("lib/" + CpuAbi.getAbiDirName() + "/" + LIBRARY));
            out.write(libraryContent.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return target;
    }

    /**
     * A new process: the framework's singletons start empty, as at an app start.
     */
    public static void newProcess() throws Exception {
        // Sets each listed static field to null; a field renamed in the framework makes setStatic
        // throw NoSuchFieldException.
        setStatic(AgilePluginManager.class, "instance", null);
        setStatic(com.calbetra.agileplugin.dynamic.DynamicProxyManager.class, "instance", null);
        setStatic(com.calbetra.agileplugin.path.PathManager.class, "internalInstance", null);
        setStatic(com.calbetra.agileplugin.path.PathManager.class, "externalInstance", null);
        setStatic(com.calbetra.agileplugin.utils.ProcessTools.class, "mProcessName", null);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        java.lang.reflect.Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds; the install runs on its own thread.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 20 ms sleep give about 8 s of real time. Each round idles the main looper
        // so that posted callbacks run before the condition is checked again.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Reached only when the condition stayed false through every round.
        throw new AssertionError("timed out");
    }

    public static String md5(File file) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            digest.update(in.readAllBytes());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two lower-case hex digits per byte, so the 16 digest bytes give a 32-character
            // string; %02x keeps leading zeros, turning 0x0a into "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
