package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Stand-in for the NetEase IM SDK's call-record message attachment. */
public class AVChatAttachment implements MsgAttachment {
}
