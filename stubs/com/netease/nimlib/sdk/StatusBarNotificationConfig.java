package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's status-bar notification settings (saved by the app, so Serializable). */
public class StatusBarNotificationConfig implements Serializable {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String notificationSound;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean notificationFolded;
    /** Do-not-disturb, from downTimeBegin to downTimeEnd ("HH:mm"). */
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
}
