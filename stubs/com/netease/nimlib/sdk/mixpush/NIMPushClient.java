package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/** Stand-in for the NetEase IM SDK's push setup: registers with Xiaomi push and keeps the click handler. */
public class NIMPushClient {
    private static MixPushMessageHandler sHandler;

    public static void registerMiPush(Context context, String certName, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        sHandler = handler;
    }

    public static MixPushMessageHandler getMixPushMessageHandler() {
        return sHandler;
    }
}
