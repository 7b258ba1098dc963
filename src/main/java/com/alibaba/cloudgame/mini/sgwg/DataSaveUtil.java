/*
 * Stores and reads string values in a private SharedPreferences file chosen by name. Each
 * setDataValue clears the file first, so afterwards the file holds only that one key, written
 * synchronously with commit.
 */
package com.alibaba.cloudgame.mini.sgwg;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSaveUtil {
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public DataSaveUtil(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setDataValue(String key, String value) {
        editor.clear();
        editor.putString(key, value);
        editor.commit();
    }

    public String getDataValue(String key) {
        return preferences.getString(key, null);
    }
}
