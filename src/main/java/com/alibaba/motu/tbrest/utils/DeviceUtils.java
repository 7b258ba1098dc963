package com.alibaba.motu.tbrest.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ut.device.UTDevice;

/**
 * Device identifiers for crash reports. IMEI and IMSI are null where the platform refuses them
 * (no READ_PHONE_STATE, or Android 10 and later).
 */
public class DeviceUtils {

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Throwable e) {
            return null;
        }
    }
}
