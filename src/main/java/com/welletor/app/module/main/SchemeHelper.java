/*
 * Turns the extras of a notification or jump intent into navigation. An IM message opens its
 * one-to-one or team chat. An A/V chat flag reopens the call screen while a call is running. A P2P
 * jump opens a chat with the given account. The two startIntent overloads run the same steps: Java
 * picks the Activity one when the argument's static type is Activity, and that overload also does
 * nothing for a null activity.
 */
package com.welletor.app.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.haha.lib.utils.CheckUtil;
import com.priviren.haha.lib.utils.DebugLog;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welletor.app.business.im.SessionHelper;
import com.welletor.app.business.im.avchat.AVChatProfile;
import com.welletor.app.business.im.avchat.activity.AVChatActivity;

import java.util.ArrayList;

/**
 * 通知栏消息处理
 */
public class SchemeHelper {
    public static void startIntent(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            DebugLog.d("intent:" + intent.getExtras().toString());
            // Keys are checked in order and only the first match is handled: notification content,
            // then A/V chat, then P2P jump.
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                // 通知栏消息
                IMMessage message;
                // The extra holds either a list of messages or a single message. For a list, only
                // the first message decides the chat, and an empty list ends handling.
                if (intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") instanceof ArrayList) {
                    ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                    if (CheckUtil.isEmpty(imMessages)) {
                        return;
                    }
                    message = imMessages.get(0);
                } else {
                    message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                }
                if (message != null) {
                    // Session types other than P2P and Team are ignored.
                    switch (message.getSessionType()) {
                        case P2P:
                            SessionHelper.startP2PSession(context, message.getSessionId());
                            break;
                        case Team:
                            SessionHelper.startTeamSession(context, message.getSessionId());
                            break;
                    }
                }
            } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                // With no call active nothing opens, so this flag arriving after a call has ended
                // is dropped.
                if (AVChatProfile.getInstance().isAVChatting()) {
                    Intent localIntent = new Intent();
                    localIntent.setClass(context, AVChatActivity.class);
                    context.startActivity(localIntent);
                }
            } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                // The jump target is a nested Intent stored under "data". Its "account" extra
                // names the chat partner, and an empty or missing account opens nothing.
                Intent data = intent.getParcelableExtra("data");
                DebugLog.d("p2p");
                String account = data.getStringExtra("account");
                if (!TextUtils.isEmpty(account)) {
                    SessionHelper.startP2PSession(context, account);
                }
            }
        }
    }


    public static void startIntent(Activity context, Intent intent) {
        // Same flow as the Context overload, but it also returns when the activity is null.
        if (intent.getExtras() != null && context != null) {
            DebugLog.d("intent:" + intent.getExtras().toString());
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                // 通知栏消息
                IMMessage message;
                // Same list-or-single handling as above; only the first listed message is used.
                if (intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") instanceof ArrayList) {
                    ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                    if (CheckUtil.isEmpty(imMessages)) {
                        return;
                    }
                    message = imMessages.get(0);
                } else {
                    message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                }
                if (message != null) {
                    switch (message.getSessionType()) {
                        case P2P:
                            SessionHelper.startP2PSession(context, message.getSessionId());
                            break;
                        case Team:
                            SessionHelper.startTeamSession(context, message.getSessionId());
                            break;
                    }
                }
            } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                if (AVChatProfile.getInstance().isAVChatting()) {
                    Intent localIntent = new Intent();
                    localIntent.setClass(context, AVChatActivity.class);
                    context.startActivity(localIntent);
                }
            } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                // Same nested "data" intent and "account" lookup as in the Context overload.
                Intent data = intent.getParcelableExtra("data");
                DebugLog.d("p2p");
                String account = data.getStringExtra("account");
                if (!TextUtils.isEmpty(account)) {
                    SessionHelper.startP2PSession(context, account);
                }
            }
        }
    }
}
