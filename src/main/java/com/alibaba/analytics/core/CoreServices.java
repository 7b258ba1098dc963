package com.alibaba.analytics.core;

import android.content.Context;

import com.alibaba.analytics.core.db.DbManager;
import com.alibaba.motu.tbrest.util.HexUtils;

import java.security.MessageDigest;

/**
 * The analytics core's shared services: the app context, its database and the tpk setting.
 */
public class CoreServices {
    public static final CoreServices instance = new CoreServices();

    private Context context;
    private DbManager dbMgr;
    private volatile boolean pluginEnabled = false;
    private volatile String tpk;

    public static Context getContext() {
        return instance.context;
    }

    public synchronized void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Null until a context is set; the database is opened on first use.
     */
    public synchronized DbManager getDbMgr() {
        if (dbMgr == null && context != null) {
            dbMgr = new DbManager(context, "ut_analytics.db");
        }
        return dbMgr;
    }

    public void enablePlugin() {
        pluginEnabled = true;
    }

    public void setTpk(String tpk) {
        this.tpk = tpk;
    }

    /**
     * Hex MD5 of the tpk, null when none is set.
     */
    public String getTpkMd5() {
        String value = tpk;
        if (value == null) {
            return null;
        }
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
