package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

/** Stand-in for the NetEase IM SDK's push settings: notes that a do-not-disturb period was set. */
public class MixPushService {
    private boolean mNoDisturbConfigExists;

    public boolean isPushNoDisturbConfigExist() {
        return mNoDisturbConfigExists;
    }

    public InvocationFuture<Void> setPushNoDisturbConfig(boolean isOpen, String startTime, String stopTime) {
        mNoDisturbConfigExists = true;
        return new InvocationFuture<>(null);
    }
}
