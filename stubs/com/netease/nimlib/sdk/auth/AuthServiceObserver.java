package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/** Stand-in for the NetEase IM SDK's online-status events. */
public class AuthServiceObserver {
    private final ObserverList<StatusCode> mOnlineStatus = new ObserverList<>();
    private StatusCode mStatus = StatusCode.UNLOGIN;

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        mOnlineStatus.observe(observer, register);
    }

    public StatusCode getStatus() {
        return mStatus;
    }

    void changeStatus(StatusCode status) {
        mStatus = status;
        mOnlineStatus.fire(status);
    }
}
