/*
 * Stores the IM notification settings in a preferences file named im_preferences, through a new
 * SpHelper built with DemoCache's context on each access. Toggles are saved as the strings true
 * and false, and the status-bar config as a stored object.
 */
package com.welletor.app.business.user;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.priviren.haha.lib.utils.SpHelper;
import com.welletor.app.app.DemoCache;

/**
 * 云信消息提醒的用户设置
 */
public class UserPreferences {

    private final static String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private final static String KEY_STATUS_CONFIG = "status_config";
    private final static String KEY_MSG_IGNORE = "msg_ignore";

    public static boolean getNotificationToggle() {
        // Defaults to on when nothing is saved; any stored text other than true, ignoring case,
        // reads as off.
        return Boolean.parseBoolean(getSpHelper().get(KEY_NOTIFICATION_TOGGLE, "true"));
    }

    public static void setNotificationToggle(boolean on) {
        getSpHelper().put(KEY_NOTIFICATION_TOGGLE, String.valueOf(on));
    }

    /**
     * 未保存过时为 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        return (StatusBarNotificationConfig) getSpHelper().getObject(KEY_STATUS_CONFIG);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSpHelper().putObject(KEY_STATUS_CONFIG, config);
    }

    /**
     * 是否过滤群头像更新和网络通话消息
     */
    public static boolean getMsgIgnore() {
        // Defaults to off when nothing is saved.
        return Boolean.parseBoolean(getSpHelper().get(KEY_MSG_IGNORE, "false"));
    }

    private static SpHelper getSpHelper() {
        return new SpHelper(DemoCache.getContext(), "im_preferences");
    }
}
