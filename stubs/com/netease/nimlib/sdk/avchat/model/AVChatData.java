package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/** Stand-in for the NetEase IM SDK's incoming call: who calls, and the caller's extra text. */
public class AVChatData implements Serializable {
    private final String account;
    private final String extra;

    public AVChatData(String account, String extra) {
        this.account = account;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "AVChatData{account=" + account + ", extra=" + extra + "}";
    }
}
