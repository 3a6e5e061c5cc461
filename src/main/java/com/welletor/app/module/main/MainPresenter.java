/*
 * Presenter for the main screen that sets up the logged-in session when its view is created. It
 * sets the HTTP auth header from the stored token, refreshes user info, logs in to the IM SDK and
 * binds the push alias. IM login retries from its own failure callbacks, and a successful login
 * applies the stored notification settings. getBadge fetches badge counts and passes them to the
 * view only while it is still attached.
 */
package com.welletor.app.module.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.DebugLog;
import com.priviren.haha.lib.utils.MD5Util;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.welletor.app.app.App;
import com.welletor.app.app.DemoCache;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.knowleage.Badge;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.utils.UpdateUserInfoUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MainPresenter extends BasePresenter<IMainView> {

    /**
     * Counts IM login attempts for this presenter and is never reset here. loginIM therefore makes
     * at most two SDK calls over the presenter's life: calls one and two pass the check, and the
     * third and later stop.
     */
    private int count = 0;

    @Override
    public void onUICreate(Bundle savedInstanceState) {
        super.onUICreate(savedInstanceState);
        // The header is added only when a token exists, as "token <value>".
        if (!TextUtils.isEmpty(UserStatus.getInstance().getToken())) {
            OkHttpUtils.getInstance().addHeader("Authorization", "token " + UserStatus.getInstance().getToken());
        }

        UpdateUserInfoUtils.updateUserInfo();
        // IM login needs the user id, so it is skipped when no user info is stored.
        if (UserStatus.getInstance().getUserInfo() != null) {
            loginIM(String.valueOf(UserStatus.getInstance().getUserInfo().user_id), UserStatus.getInstance().getToken());
        }

        if (UserStatus.getInstance().isLogin()) {//绑定小米推送
            try {
                DebugLog.d("id:" + MD5Util.MD5(String.valueOf(UserStatus.getInstance().getUserInfo().user_id)));
                // The alias is the MD5 of the user id. Any exception while building or setting it
                // is caught and only printed.
                MiPushClient.setAlias(App.getInstance().getContext(), MD5Util.MD5(String.valueOf(UserStatus.getInstance().getUserInfo().user_id)), null);//设置别名为用户ID的MD5
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * IM登录
     */
    public void loginIM(final String user, String token) {
        DebugLog.d("开始IM登录");
        count++;
        if (count < 3) {
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo param) {
                            DebugLog.d("登录成功");
                            //登录成功回调，保存登录账号
                            DemoCache.setAccount(user);
                            // Runs only after a successful login, so notification settings are
                            // applied to a logged-in SDK session.
                            initNotificationConfig();
                        }

                        @Override
                        public void onFailed(int code) {
                            DebugLog.d("登录异常：" + code);
                            if (code == 302 || code == 404) {
                                DebugLog.d("登录异常：" + code);
                            }
                            // Retries with the id and token read again from UserStatus rather than
                            // the original arguments. The count check in loginIM ends the chain.
                            loginIM(String.valueOf(UserStatus.getInstance().getUserInfo().user_id), UserStatus.getInstance().getToken());
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DebugLog.d("登录异常：" + exception.getMessage());
                            loginIM(String.valueOf(UserStatus.getInstance().getUserInfo().user_id), UserStatus.getInstance().getToken());

                        }

                    };

            // 调用NimUIKit的登录接口，登录完成后回调callback。
            NimUIKit.doLogin(new LoginInfo(user, token), callback);
        }
    }


    /**
     * 初始化消息提醒配置
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status-bar config is stored yet, a default from DemoCache is stored, so later
        // reads such as MainActivity's do-not-disturb sync find one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    public void getBadge() {
        OkHttpUtils.get("/basic/red-badge")
                .execute(new DLCallback<DLResult<Badge>>() {
                    @Override
                    protected void onSuccess(DLResult<Badge> result, BaseRequest request) {
                        // The response may arrive after the screen is gone, so the view is used
                        // only while attached and only with non-null data.
                        if (isViewAttached() && result.data != null) {
                            getView().refreshBadge(result.data);
                        }
                    }
                });
    }
}
