package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's online status. */
public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT
}
