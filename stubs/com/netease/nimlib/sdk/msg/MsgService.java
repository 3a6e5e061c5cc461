package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

/** Stand-in for the NetEase IM SDK's message service: keeps the message filter. */
public class MsgService {
    private IMMessageFilter mFilter;

    public void registerIMMessageFilter(IMMessageFilter filter) {
        mFilter = filter;
    }

    /** Stand-in only: whether the SDK would drop this incoming message before storing it. */
    public boolean isIgnored(IMMessage message) {
        return mFilter != null && mFilter.shouldIgnore(message);
    }
}
