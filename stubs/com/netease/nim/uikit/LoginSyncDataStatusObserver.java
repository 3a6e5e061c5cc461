package com.netease.nim.uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * Stand-in for the NetEase IM UI kit's wait for the data sync after login. The stand-in IM has no
 * data to sync, so the sync is complete as soon as the login is.
 */
public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver sInstance = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return sInstance;
    }

    /** True when the sync is already complete; otherwise the observer hears once when it is. */
    public boolean observeSyncDataCompletedEvent(final Observer<Void> observer) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            return true;
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                if (status == StatusCode.LOGINED) {
                    NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this, false);
                    observer.onEvent(null);
                }
            }
        }, true);
        return false;
    }
}
