package com.welletor.app.business.im;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * 打开云信单聊、群聊会话窗口
 */
public class SessionHelper {

    /**
     * 会话窗口的定制初始化
     */
    public static void init() {
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }
}
