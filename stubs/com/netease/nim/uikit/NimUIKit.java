package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Stand-in for the NetEase IM UI kit's entry point: login, and opening a chat. */
public class NimUIKit {
    /** The stand-in kit needs nothing beyond the SDK's own init. */
    public static void init(Context context) {
    }

    public static InvocationFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        InvocationFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }

    public static void startP2PSession(Context context, String account) {
        SessionActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        SessionActivity.start(context, teamId, SessionTypeEnum.Team);
    }
}
