/*
 * Receives Xiaomi push callbacks and forwards each of the five to NIM's MiPushReceiver. This lets
 * the IM SDK still process registration, command, arrival, pass-through and click events. The
 * click handler also logs the message extras before forwarding.
 */
package com.welletor.app.business.push;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.mixpush.mi.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public class TestDemoPushMessageReceiver extends PushMessageReceiver {

    /**
     * One NIM receiver per instance of this receiver; every override delegates to it unchanged.
     */
    MiPushReceiver mMiPushReceiver = new MiPushReceiver();

    /**
     * final keeps subclasses from replacing the delegation.
     */
    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Map<String, String> params = message.getExtra();
        Log.d("TestDemoPush", "哈哈哈哈：" + params.toString());
        this.mMiPushReceiver.onNotificationMessageClicked(context, message);
    }

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        this.mMiPushReceiver.onReceiveRegisterResult(context, message);
    }

    @Override
    public final void onCommandResult(Context context, MiPushCommandMessage message) {
        this.mMiPushReceiver.onCommandResult(context, message);
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage message) {
        this.mMiPushReceiver.onNotificationMessageArrived(context, message);
    }

    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        this.mMiPushReceiver.onReceivePassThroughMessage(context, message);
    }

}
