/*
 * Works out a distribution channel name, first from a marker entry in the installed APK's META-INF
 * folder and otherwise from the UMENG_CHANNEL meta-data value in the app manifest.
 */
package com.priviren.haha.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    public static String getChannel(Context context) {
        // sourceDir is the path of the installed APK, which is a zip file, so its entries can be
        // scanned by name.
        String src = context.getApplicationInfo().sourceDir;
        Enumeration entries = null;
        String name = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(src);
            entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry is kept; if none matches or the zip cannot be
                // opened, name stays empty.
                if (entryName.startsWith("META-INF/dlchannel")) {
                    name = entryName;
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] names = name.split("_");
        String chanal;
        if (names != null && names.length >= 2) {
            // Everything after the first underscore is the channel, e.g. META-INF/dlchannel_abc
            // gives abc and META-INF/dlchannel_a_b gives a_b; an empty name or one with no
            // underscore splits into one piece and falls back to the manifest value.
            chanal = name.substring(names[0].length() + 1);
            if (TextUtils.isEmpty(chanal) || DebugLog.isDebuggable) {
                return chanal;
            } else {
                // When DebugLog.isDebuggable is not set, a channel of test is replaced by the
                // manifest value.
                if (chanal.equals("test")) {
                    return getUmengChannel(context);
                } else {
                    return chanal;
                }
            }
        } else {
            return getUmengChannel(context);
        }
    }

    public static String getUmengChannel(Context appContext) {
        String channel = "UNKNOWN";
        String CHANNEL_KEY = "UMENG_CHANNEL";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString gives null when the key is absent, so the result can be
                        // null as well as UNKNOWN; any exception keeps the value set so far.
                        channel = applicationInfo.metaData.getString(CHANNEL_KEY);
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return channel;
    }
}
