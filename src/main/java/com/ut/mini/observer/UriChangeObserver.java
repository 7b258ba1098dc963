/*
 * Content observer that, when a change is reported with a Uri, asks its ResourceSyncer for that
 * Uri's meta info and passes the info's path to handleChange only if shouldHandle accepts it.
 */
package com.ut.mini.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.analytics.utils.AnalyticsLogger;

/**
 * 内容变化的监听类，检测到变化时将对应路径交给 ResourceSyncer 处理
 */
class UriChangeObserver extends ContentObserver {

    final ResourceSyncer owner;

    UriChangeObserver(ResourceSyncer syncer, Handler handler) {
        super(handler);
        owner = syncer;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        AnalyticsLogger.d();
        super.onChange(selfChange, uri);
        // The single-argument onChange only calls super, so this overload is the one that reaches
        // the syncer.
        ResourceSyncer.MetaInfo metaInfo = owner.getMetaInfo(owner.mContext, uri);
        if (owner.shouldHandle(metaInfo)) {
            owner.handleChange(metaInfo.path);
        }
    }

}
