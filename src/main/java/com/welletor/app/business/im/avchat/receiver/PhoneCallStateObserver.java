/*
 * Converts the phone's telephony call state into a three-value enum through one shared instance,
 * reading the state afresh on every call.
 */
package com.welletor.app.business.im.avchat.receiver;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welletor.app.app.DemoCache;

/**
 * 本机电话状态，网络来电时用来判断是否占线
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE,           // 空闲
        RINGING,        // 来电响铃
        OFFHOOK         // 通话中
    }

    private static PhoneCallStateObserver sInstance = new PhoneCallStateObserver();

    public static PhoneCallStateObserver getInstance() {
        return sInstance;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        // Depends on DemoCache's context being set; a null context fails here, outside the try.
        TelephonyManager manager = (TelephonyManager) DemoCache.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    return PhoneCallStateEnum.RINGING;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    return PhoneCallStateEnum.OFFHOOK;
            }
        } catch (SecurityException e) {
            // 未授予 READ_PHONE_STATE 时无法读取，按空闲处理
            e.printStackTrace();
        }
        // Reached for CALL_STATE_IDLE, for any other state code and when reading is refused, so
        // IDLE also covers an unknown state.
        return PhoneCallStateEnum.IDLE;
    }
}
