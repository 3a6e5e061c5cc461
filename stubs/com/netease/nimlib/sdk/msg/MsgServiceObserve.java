package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/** Stand-in for the NetEase IM SDK's message events: custom notifications. */
public class MsgServiceObserve {
    private final ObserverList<CustomNotification> mCustomNotification = new ObserverList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        mCustomNotification.observe(observer, register);
    }

    /** Stand-in only: a custom notification arrives, as the IM cloud would send it. */
    public void receiveCustomNotification(CustomNotification notification) {
        mCustomNotification.fire(notification);
    }
}
