package com.ut.mini.observer;

import android.content.Context;
import android.net.Uri;

/**
 * Follows changes of a content URI: each change of a path that shouldHandle accepts goes to
 * handleChange.
 */
abstract class ResourceSyncer {
    Context mContext;

    static class MetaInfo {
        String path;
    }

    MetaInfo getMetaInfo(Context context, Uri uri) {
        MetaInfo info = new MetaInfo();
        info.path = uri == null ? null : uri.getPath();
        return info;
    }

    boolean shouldHandle(MetaInfo info) {
        return info != null && info.path != null;
    }

    abstract void handleChange(String path);
}
