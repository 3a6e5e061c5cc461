/*
 * Carries out the settings actions for ISetupView: server logout followed by local and NIMClient
 * logout, fetching the about text, and storing the notification and night no-disturb choices both
 * in UserPreferences and in the NIMClient SDK. Network results reach the view only while
 * isViewAttached() is true. getStatusConfig is the single source of the no-disturb state, read by
 * the screen for its switch and by setNoDisturb before changing it.
 */
package com.welletor.app.module.setup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.app.DemoCache;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.business.network.DLUrl;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;

public class SetupPresenter extends BasePresenter<ISetupView> {

    private static final String NO_DISTURB_BEGIN = "22:00";
    private static final String NO_DISTURB_END = "08:00";

    /**
     * 通知服务端退出，无论结果如何都清除本地登录和云信登录
     */
    public void logout() {
        // The progress bar is hidden only in onFinish, together with the view callback.
        getView().showProgressBar();
        OkHttpUtils.post(DLUrl.LOGOUT).execute(new DLCallback<DLResult>() {
            @Override
            protected void onSuccess(DLResult result, BaseRequest request) {
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult result, BaseRequest request, Exception e) {
                // Local and NIMClient logout run before the view check, so they still happen after
                // the screen has gone.
                UserStatus.getInstance().logout();
                NIMClient.getService(AuthService.class).logout();
                if (isViewAttached()) {
                    getView().hideProgressBar();
                    getView().logoutSuccess();
                }
            }
        });
    }

    public void getAbout() {
        OkHttpUtils.get(DLUrl.ABOUT).execute(new DLCallback<DLResult<JSONObject>>() {
            @Override
            protected void onSuccess(DLResult<JSONObject> result, BaseRequest request) {
                // If the request succeeds but data is null or its content string is empty, nothing
                // is shown.
                if (isViewAttached() && result.data != null && !TextUtils.isEmpty(result.data.getString("content"))) {
                    getView().showAbout(result.data.getString("content"));
                }
            }
        });
    }

    public void toggleNotification(boolean on) {
        // Saves the choice for the next time the screen opens, then applies it to the SDK.
        UserPreferences.setNotificationToggle(on);
        NIMClient.toggleNotification(on);
    }

    /**
     * 用户保存过的状态栏配置，没有则用默认配置
     */
    public StatusBarNotificationConfig getStatusConfig() {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        return config != null ? config : DemoCache.getNotificationConfig();
    }

    /**
     * 夜间免打扰，时段固定为 22:00-08:00
     */
    public void setNoDisturb(boolean on) {
        StatusBarNotificationConfig config = getStatusConfig();
        // The window is written as 22:00 to 08:00 on every call, whichever way the toggle goes.
        config.downTimeToggle = on;
        config.downTimeBegin = NO_DISTURB_BEGIN;
        config.downTimeEnd = NO_DISTURB_END;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
        // The same on flag and window also go to the push service's no-disturb setting.
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(on, NO_DISTURB_BEGIN, NO_DISTURB_END);
    }
}
