/*
 * Handles a tap on a NIM mixed-push notification by passing the session it names to MainActivity.
 */
package com.welletor.app.business.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.priviren.haha.lib.utils.DebugLog;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.welletor.app.module.main.MainActivity;

import java.util.Map;

public class DemoMixPushMessageHandler implements MixPushMessageHandler {

    /**
     * Needs both sessionID and sessionType in the payload. With both present, it builds an empty
     * IMMessage for that session, stores it in a Bundle under the NIM notify-content key, starts
     * MainActivity and returns true. If either key is missing, it returns false without starting
     * anything.
     */
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        Log.d("CustomNotification", "rev miPushMessage payload " + payload.toString());
        String sessionId = payload.get("sessionID");
        String type = payload.get("sessionType");

        if (sessionId != null && type != null) {
            // sessionType arrives as text; for example "0" is parsed to 0, the int that
            // SessionTypeEnum.typeOfValue expects.
            int typeVal = Integer.valueOf(type);
            IMMessage message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(typeVal), 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT", message);
            DebugLog.d("点击推送：mainActivity");
            MainActivity.start(context, bundle);
            return true;
        }
        return false;
    }
}
