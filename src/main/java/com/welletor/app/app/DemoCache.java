/*
 * Static holder for the IM setup shared across the process: the application context, the logged-in
 * account and the default status-bar notification config. A getter returns null until its setter
 * has run.
 */
package com.welletor.app.app;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信相关的全局缓存：context、当前账号和默认的状态栏通知配置
 */
public class DemoCache {

    /**
     * UserPreferences and PhoneCallStateObserver read this context, so setContext must run before
     * either is used, or they fail with a NullPointerException.
     */
    private static Context context;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
