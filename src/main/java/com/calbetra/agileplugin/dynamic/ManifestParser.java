/*
 * Walks a plugin's binary manifest and attaches intent filters to the components PluginManifest
 * already built from its package info. parse tracks the current activity, service or receiver as
 * it meets start tags, resolving relative class names against the package. Each intent-filter
 * under that component is read by readIntentFilter into a new IntentFilter, added to the
 * component's list, then indexed by action on the manifest. A component name the manifest's maps
 * don't hold yields null, and its filters are skipped.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.PatternMatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插件AndroidManifest.xml解析类
 */
public class ManifestParser {
    private static final String TAG = "ManifestParser";

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * 解析 manifest 文件: the intent filters of the plugin's activities, services and receivers.
     *
     * @param xml xml parser
     */
    public static void parse(XmlResourceParser xml, PluginManifest plugin) throws Exception {
        String packageName = plugin.packageInfo.packageName;
        DynamicComponentInfo component = null;
        int type;
        while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = xml.getName();
            if ("activity".equals(tag) || "service".equals(tag) || "receiver".equals(tag)) {
                String name = xml.getAttributeValue(ANDROID_NAMESPACE, "name");
                // Class names are made absolute against the package. With package "com.ex",
                // ".Main" and "Main" both become "com.ex.Main", while "a.b.Main" is left as is.
                if (name != null && name.startsWith(".")) {
                    name = packageName + name;
                } else if (name != null && name.indexOf('.') < 0) {
                    name = packageName + "." + name;
                }
                // The lookup returns null for a name absent from the package info, and any
                // intent-filter under this tag is then ignored.
                component = "activity".equals(tag) ? plugin.getActivity(name)
                        : "service".equals(tag) ? plugin.getService(name) : plugin.getReceiver(name);
            } else if ("intent-filter".equals(tag)) {
                if (component != null) {
                    parseIntentFilter(component, xml);
                    // Runs after each filter, so a component with two filters is indexed twice;
                    // the duplicate check in indexActions keeps each action's list free of
                    // repeats.
                    plugin.indexActions(component.componentInfo.name, component);
                }
            } else if (!"meta-data".equals(tag) && !"action".equals(tag) && !"category".equals(tag)
                    && !"data".equals(tag)) {
                // Any other start tag, such as application or provider, clears the current
                // component. A later intent-filter therefore doesn't attach to the previous
                // activity, service or receiver. The child tags meta-data, action, category and
                // data keep it.
                component = null;
            }
        }
    }

    /**
     * Native: JNI resolves the body by its full signature, so keep the signature stable.
     */
    public static native void cga(XmlPullParser parser) throws XmlPullParserException, IOException;

    public static native boolean cgb(XmlResourceParser xml, PluginManifest plugin) throws Exception;

    private static void parseIntentFilter(DynamicComponentInfo ci, XmlResourceParser xml) throws Exception {
        IntentFilter filter = new IntentFilter();
        // The stop set holds only "intent-filter", so reading ends at this filter's closing tag
        // and parse goes on after it.
        readIntentFilter(xml, filter, new String[]{"intent-filter"});
        if (ci.intentFilters == null) {
            ci.intentFilters = new ArrayList<>();
        }
        ci.intentFilters.add(filter);
    }

    /**
     * Reads actions, categories and data into the filter up to the end of the stop tag; false when
     * the document ended first.
     */
    private static boolean readIntentFilter(XmlResourceParser parser, IntentFilter filter, String[] stopTag) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // This is checked before the start-tag test, so the closing tag ends the read.
            if (type == XmlPullParser.END_TAG && Arrays.asList(stopTag).contains(parser.getName())) {
                return true;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("action".equals(tag)) {
                filter.addAction(parser.getAttributeValue(ANDROID_NAMESPACE, "name"));
            } else if ("category".equals(tag)) {
                filter.addCategory(parser.getAttributeValue(ANDROID_NAMESPACE, "name"));
            } else if ("data".equals(tag)) {
                String scheme = parser.getAttributeValue(ANDROID_NAMESPACE, "scheme");
                if (scheme != null) {
                    filter.addDataScheme(scheme);
                }
                String host = parser.getAttributeValue(ANDROID_NAMESPACE, "host");
                if (host != null) {
                    // A data tag without android:port passes a null port, which addDataAuthority
                    // takes as an authority with no port.
                    filter.addDataAuthority(host, parser.getAttributeValue(ANDROID_NAMESPACE, "port"));
                }
                String path = parser.getAttributeValue(ANDROID_NAMESPACE, "path");
                if (path != null) {
                    // path is matched exactly and pathPrefix as a prefix; one data tag may give
                    // both, and each adds its own entry. pathPattern is not read.
                    filter.addDataPath(path, PatternMatcher.PATTERN_LITERAL);
                }
                String pathPrefix = parser.getAttributeValue(ANDROID_NAMESPACE, "pathPrefix");
                if (pathPrefix != null) {
                    filter.addDataPath(pathPrefix, PatternMatcher.PATTERN_PREFIX);
                }
                String mimeType = parser.getAttributeValue(ANDROID_NAMESPACE, "mimeType");
                if (mimeType != null) {
                    try {
                        filter.addDataType(mimeType);
                    } catch (IntentFilter.MalformedMimeTypeException e) {
                        // The checked mime-type exception is rethrown as an XmlPullParserException
                        // so the method's declared exceptions cover it.
                        throw new XmlPullParserException(e.getMessage());
                    }
                }
            }
        }
        // Reached only when the document ends before the stop tag closes.
        return false;
    }

}
