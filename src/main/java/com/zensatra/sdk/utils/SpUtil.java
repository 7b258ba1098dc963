/*
 * Reads and writes private SharedPreferences by key. Strings are stored directly; objects are
 * Java-serialised and kept as Base64 text in the same file.
 */
package com.zensatra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zensatra.sdk.core.JZYXSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

/**
 * Private preferences of the SDK, shared with the statistics SDK (both keep "UniqueId" here).
 * Calls without a context use the SDK's activity, or else the statistics SDK's context.
 */
public class SpUtil {

    public static final String PREFS_NAME = "JZSdkStorage";

    /**
     * If the given context, JZYXSDK's context and the statistics helper's context are all null,
     * the final call throws NullPointerException.
     */
    static SharedPreferences prefs(Context context, String name) {
        if (context == null) {
            context = JZYXSDK.getInstance().context;
        }
        if (context == null) {
            context = JZStatisticsHelper.getInstance().getContext();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as "", the same as a stored empty string.
     */
    public static String getString(String key) {
        return prefs(null, PREFS_NAME).getString(key, "");
    }

    public static void saveString(String key, String value) {
        prefs(null, PREFS_NAME).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context, PREFS_NAME).edit().remove(key).apply();
    }

    /**
     * Java-serialises the object and keeps it as Base64 text.
     */
    public static void saveObj(Context context, String key, Object obj) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // The stream is closed before toByteArray so its buffered bytes reach baos; reading
            // them earlier could give a cut-off record.
            oos.close();
            prefs(context, PREFS_NAME).edit()
                    .putString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            // A non-Serializable object fails with an IOException here, so nothing is stored and
            // only a log line shows it.
            Util.logE("saveObj " + key, e);
        }
    }

    public static Object getObj(Context context, String key) {
        // The null default separates an absent key from a stored value.
        String stored = prefs(context, PREFS_NAME).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            Util.logE("getObj " + key, e);
            return null;
        }
    }
}
