package com.welletor.app.business.network;

import android.content.Context;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.utils.DebugLog;

public class DLNetworkHelper {

    public static void init(Context context) {
        // init must run before getInstance is configured; the base URL and debug flag are set on
        // that single instance. The system property api.base.url points it at another server.
        OkHttpUtils.init(context);
        OkHttpUtils.getInstance().setBaseUrl(System.getProperty("api.base.url", "https://api.backend.example")).setDebug(DebugLog.isDebuggable);
    }

}
