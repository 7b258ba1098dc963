/*
 * Dispatches string-keyed calls to two native operations and returns their result as an Object, or
 * null. The static block loads the native library and fills TAG before any instance can call
 * invoke.
 */
package com.calbetra.agileplugin.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.utils.NativeStrings;

public class AgilePluginBridge {

    private static final String TAG;


    static {
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.Bb("AgilePluginBridge");
    }

    /**
     * Method
     * 1."update_plugin": update plugin by name.
     * 2."content_resolver_uri_convert": convert a content resolver uri for a plugin.
     */
    public Object invoke(String methodKey, Object... args) {

        Log.d(TAG, "invoke called with: methodKey = [" + methodKey + "], args = [" + args + "]");

        // A null or empty key returns null after the log line. Unknown keys and wrong argument
        // counts also fall through to the null at the end.
        if (TextUtils.isEmpty(methodKey)) {
            return null;
        }

        switch (methodKey) {
            case "update_plugin":
                if (args.length == 1) {
                    // args[0] is cast without a check, so a non-String argument throws
                    // ClassCastException rather than returning null.
                    return Gc((String) args[0]);
                }
                break;
            case "content_resolver_uri_convert":
                if (args.length == 2) {

                    return contentResolverUriConvert((String) args[0], (Uri) args[1]);
                }
                break;
            default:
                break;
        }

        return null;
    }


    private native Uri contentResolverUriConvert(String pluginName,Uri uri);
    /**
     * update plugin by plugin name
     *
     * @param pluginName 插件名
     */
    private native String Gc(String pluginName);
}
