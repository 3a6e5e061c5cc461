/*
 * Thin wrapper that opens NIM UIKit chat windows, one-to-one by account or team by team id,
 * passing the context straight through.
 */
package com.welletor.app.business.im;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * 打开云信单聊、群聊会话窗口
 */
public class SessionHelper {

    /**
     * 会话窗口的定制初始化。会话头部的病人详情、结束会诊已由 SessionTopClick 接到 NIMHelper，
     * 这里没有别的定制。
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
