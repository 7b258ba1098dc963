/*
 * Wraps one named SharedPreferences file, opened in private mode from the given context, and puts
 * every read and write behind null checks, so a null context turns reads into defaults and writes
 * into no-ops. Writes go to a single editor created lazily on the first put, remove or clear, and
 * they stay pending until commit flushes them with apply on API 9 and above or commit below that,
 * then reopens the preferences. Reads always go to prefs, so values put but not yet committed are
 * not visible to the getters.
 */
package com.alibaba.analytics.core.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class PreferenceWrapper {

    private String prefsName = "";
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private Context mContext = null;

    public PreferenceWrapper(Context context, String folderName, String preferenceName,
                             boolean isFileCanRead, boolean isFileCanWrite) {

        prefsName = preferenceName;
        mContext = context;
        if (context != null) {
            prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Creates the editor once and then keeps it, including after commit, so later writes
     * accumulate on the same editor.
     */
    private void ensureEditor() {
        if (editor == null) {
            if (prefs != null) {
                editor = prefs.edit();
            }
        }
    }

    public void clear() {
        ensureEditor();
        System.currentTimeMillis();
        if (editor != null) {
            editor.clear();
        }
    }

    /**
     * Returns true in every case, even when no editor exists or the write was only scheduled by
     * apply.
     */
    public boolean commit() {
        if (editor != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
        // Reopening by name after the write refreshes the held reference; this is skipped when no
        // context was given at construction.
        if (prefs != null && mContext != null) {
            prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return true;
    }

    public Map<String, ?> getAll() {
        if (prefs != null) {
            return prefs.getAll();
        } else {
            return null;
        }
    }

    public boolean getBoolean(String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public float getFloat(String key) {
        if (prefs != null) {
            return prefs.getFloat(key, 0f);
        } else {
            return 0f;
        }
    }

    public int getInt(String key) {
        if (prefs != null) {
            return prefs.getInt(key, 0);
        } else {
            return 0;
        }
    }

    public long getLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, 0L);
        } else {
            return 0L;
        }
    }

    /**
     * A missing key, a stored empty string and a null prefs all yield "", so callers cannot tell
     * these cases apart.
     */
    public String getString(String key) {
        if (prefs != null) {
            String value = prefs.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } else {
            return "";
        }
        return "";
    }

    public void putBoolean(String key, boolean value) {
        ensureEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
        }
    }

    public void putFloat(String key, float value) {
        ensureEditor();
        if (editor != null) {
            editor.putFloat(key, value);
        }
    }

    public void putInt(String key, int value) {
        ensureEditor();
        if (editor != null) {
            editor.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        ensureEditor();
        if (editor != null) {
            editor.putLong(key, value);
        }
    }

    public void putString(String key, String value) {
        ensureEditor();
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    public void reload() {
        if (prefs != null && mContext != null) {
            prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public void remove(String key) {
        ensureEditor();
        if (editor != null) {
            editor.remove(key);
        }
    }
}
