package com.umeng.socialize.utils;

import android.content.Context;

/** Stand-in for the Umeng share SDK's holder of the application context. */
public class ContextUtil {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }
}
