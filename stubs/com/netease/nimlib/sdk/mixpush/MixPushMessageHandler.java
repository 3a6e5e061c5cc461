package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/** Stand-in for the NetEase IM SDK's push-click handler: true means the click was handled. */
public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);
}
