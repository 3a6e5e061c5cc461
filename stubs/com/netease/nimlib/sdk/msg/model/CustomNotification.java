package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NetEase IM SDK's custom notification. */
public class CustomNotification {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
