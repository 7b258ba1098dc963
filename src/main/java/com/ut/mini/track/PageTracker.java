/*
 * Static pass-throughs to JTrack.Page that resolve a page name from a URL, or an argument map from
 * a page name or activity plus a URI.
 */
package com.ut.mini.track;

import android.app.Activity;
import android.net.Uri;

import com.taobao.ju.track.JTrack;

import java.util.Map;

public class PageTracker {
    public static String getPageName(String url) {
        return JTrack.Page.getPageName(url);
    }

    public static Map<String, String> getArgsMap(String pageName, Uri uri) {
        return JTrack.Page.getArgsMap(pageName, uri);
    }

    public static Map<String, String> getArgsMap(Activity activity, Uri uri) {
        return JTrack.Page.getArgsMap(activity, uri);
    }
}
