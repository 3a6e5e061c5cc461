package com.netease.nimlib.sdk.team.constant;

/** Stand-in for the NetEase IM SDK's team fields. */
public enum TeamFieldEnum {
    Name, ICON
}
