package com.alibaba.cloudgame.jsupdate;

import com.alibaba.cloudgame.mini.protocol.util.SharedPreferencesUtil;

/**
 * The JS-update name for SharedPreferencesUtil: the same preference file and methods.
 */
public class PreferenceUtils extends SharedPreferencesUtil {
}
