/*
 * Stand-in for the vendor device-id SDK (com.ut.device.UTDevice): a small working replacement.
 * The id is made once per app install, from the extend factor when one was set before, and kept
 * in the app's private preferences, so it stays the same across launches.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";
    private static volatile String extendFactor;
    private static volatile String utdid;

    public static void setExtendFactor(String factor) {
        extendFactor = factor;
    }

    public static synchronized String getUtdid(Context context) {
        if (utdid != null) {
            return utdid;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY, null);
        if (stored == null) {
            String seed = extendFactor != null ? extendFactor : UUID.randomUUID().toString();
            stored = digest(seed + System.nanoTime());
            preferences.edit().putString(KEY, stored).apply();
        }
        utdid = stored;
        return utdid;
    }

    private static String digest(String seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            byte[] id = new byte[18];
            System.arraycopy(hash, 0, id, 0, id.length);
            return Base64.encodeToString(id, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }
}
