package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * Stand-in for the NetEase IM SDK's audio/video call manager. No call can reach this machine:
 * receiveIncomingCall plays one arriving, and control commands go nowhere.
 */
public class AVChatManager {
    private final ObserverList<AVChatData> mIncomingCall = new ObserverList<>();
    private byte mLastControlCommand;

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        mIncomingCall.observe(observer, register);
    }

    /** Sends a control command (9 = busy) to the other side of the call. */
    public void sendControlCommand(byte command, RequestCallback<Void> callback) {
        mLastControlCommand = command;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** Stand-in only: the last control command sent, 0 before any. */
    public byte getLastControlCommand() {
        return mLastControlCommand;
    }

    /** Stand-in only: a call comes in. */
    public void receiveIncomingCall(AVChatData data) {
        mIncomingCall.fire(data);
    }
}
