/*
 * Reads Android system properties by running the getprop shell command and parsing the first line
 * of its output as a string, boolean or int. The KEY constants name debug properties for the mini
 * game.
 */
package com.alibaba.cloudgame.mini.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemPropUtils {


    public static final String KEY_PAAS_UID = "debug.minigame.paas.uid";
    public static final String KEY_DIRECT_CONFIG = "debug.minigame.direct.config";
    public static final String KEY_LAUNCH_CONFIG = "debug.minigame.launch.config";
    public static final String KEY_TEST_MODE = "debug.minigame.test.mode";

    /**
     * Only the exact text "1" is true. An empty or unreadable property returns defVal, and any
     * other text, such as "true", returns false.
     */
    public static boolean readPropBoolean(String key, boolean defVal) {
        String val = readPropStr(key);
        if (TextUtils.isEmpty(val)) {
            return defVal;
        }
        return "1".equals(val);
    }


    /**
     * Returns 0 when the property cannot be read or is not a decimal int. getprop prints an empty
     * line for an unset property, which fails parsing and also gives 0.
     */
    public static int readPropInt(String key) {
        String val = readPropStr(key);
        if (val != null) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String readPropStr(String key) {
        String val = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            InputStreamReader reader = new InputStreamReader(p.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(reader);
            // Only the first line is read. The process is destroyed and the reader closed even if
            // reading throws.
            try {
                val = bufferedReader.readLine();
            } finally {
                p.destroy();
                bufferedReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            val = null;
        }
        return val;
    }

}
