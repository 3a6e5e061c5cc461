package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the NetEase IM SDK's filter of incoming messages (true drops the message). */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
