/*
 * Stand-in for the JTrack page-naming SDK (com.taobao.ju.track), which can't be had: a page name
 * is the last path segment of its URL, and a page's args are the URI's query parameters.
 */
package com.taobao.ju.track;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JTrack {

    public static class Page {

        public static String getPageName(String url) {
            if (url == null) {
                return null;
            }
            return Uri.parse(url).getLastPathSegment();
        }

        public static Map<String, String> getArgsMap(String pageName, Uri uri) {
            Map<String, String> args = new HashMap<String, String>();
            if (uri != null && uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    args.put(name, uri.getQueryParameter(name));
                }
            }
            return args;
        }

        public static Map<String, String> getArgsMap(Activity activity, Uri uri) {
            return getArgsMap(activity == null ? null : activity.getClass().getSimpleName(), uri);
        }
    }
}
