package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's entry point: keeps the options and notification settings it
 * is given (it shows no notifications, so the texts for them go unused) and hands out one
 * instance of each service. The IM cloud can't be reached, so logins succeed here and events come
 * only from the services' stand-in fire methods.
 */
public class NIMClient {

    private static Context sContext;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();
    private static SDKOptions sOptions;
    private static StatusBarNotificationConfig sStatusBarNotificationConfig;
    private static boolean sNotificationOn = true;

    /**
     * A non-null LoginInfo logs in at once, as the SDK's automatic login does. A new application
     * (each Robolectric test has one) starts with fresh services.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        Context app = context.getApplicationContext();
        if (app != sContext) {
            sServices.clear();
            sNotificationOn = true;
        }
        sContext = app;
        sOptions = options;
        sStatusBarNotificationConfig = options == null ? null : options.statusBarNotificationConfig;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            sServices.put(clazz, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return getService(AuthServiceObserver.class).getStatus();
    }

    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        sStatusBarNotificationConfig = config;
    }

    public static void updateStrings(NimStrings strings) {
    }

    /** Stand-in only: whether new-message notifications are switched on. */
    public static boolean isNotificationOn() {
        return sNotificationOn;
    }

    /** Stand-in only: the status-bar config now in force. */
    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return sStatusBarNotificationConfig;
    }

    /** Stand-in only: the options given to init. */
    public static SDKOptions getOptions() {
        return sOptions;
    }
}
