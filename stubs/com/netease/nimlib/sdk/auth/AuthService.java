package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NetEase IM SDK's login service. The IM cloud can't be reached: a login always
 * succeeds, and kickOut plays what the cloud does when another client takes over the account.
 */
public class AuthService {
    private LoginInfo mLoginInfo;
    private int mKickedClientType;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        mLoginInfo = info;
        NIMClient.getService(AuthServiceObserver.class).changeStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(info);
    }

    public void logout() {
        mLoginInfo = null;
        NIMClient.getService(AuthServiceObserver.class).changeStatus(StatusCode.UNLOGIN);
    }

    /** The type of the client that kicked this one out: 4 PC, 16 web, 32 server, else mobile. */
    public int getKickedClientType() {
        return mKickedClientType;
    }

    /** Stand-in only: the account logged in now, or null. */
    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    /** Stand-in only: a client of the given type logs in with this account and kicks this one out. */
    public void kickOut(int clientType) {
        mKickedClientType = clientType;
        mLoginInfo = null;
        NIMClient.getService(AuthServiceObserver.class).changeStatus(StatusCode.KICKOUT);
    }
}
