package com.priviren.haha.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * Gives "" when the device id can't be read, e.g. without the phone-state permission.
     */
    public static String getIMEI(Context ctx) {
        try {
            // Any exception, including a SecurityException or no telephony service, ends in "".
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
