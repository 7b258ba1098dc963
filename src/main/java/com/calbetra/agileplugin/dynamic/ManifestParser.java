package com.calbetra.agileplugin.dynamic;

import android.content.IntentFilter;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插件AndroidManifest.xml解析类
 */
public class ManifestParser {
    private static final String TAG = "ManifestParser";

    /**
     * The standard namespace of android: attributes in a manifest.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }

    /**
     * 解析 manifest 文件
     *
     * @param xml xml parser
     */
    public static native void cga(XmlResourceParser xml, PluginManifest plugin) throws Exception;

    /**
     * These overloads differ only in parameters. JNI resolves each native body by its full
     * signature, so keep the signatures stable.
     */
    public static native void cga(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * Declares Exception, so callers must handle parse failures themselves.
     */
    public static native boolean cgb(XmlResourceParser xml, PluginManifest plugin) throws Exception;

    private static native void cga(DynamicComponentInfo ci, XmlResourceParser xml) throws Exception;

    private static native boolean cga(XmlResourceParser parser, IntentFilter filter, String[] stopTag) throws XmlPullParserException, IOException;

}
