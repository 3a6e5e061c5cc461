/*
 * A single eagerly created instance shares a process-wide flag telling whether a call is in
 * progress; AVChatActivity clears it when closing.
 */
package com.welletor.app.business.im.avchat;

/**
 * 记录当前是否在网络通话中
 */
public class AVChatProfile {

    private static AVChatProfile sInstance = new AVChatProfile();

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return sInstance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
