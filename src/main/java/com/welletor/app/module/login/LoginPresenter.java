/*
 * Drives the login screen's two network calls. getVerifiCode and login both check the phone number
 * locally and show a hint toast and stop when it fails; otherwise they show progress and POST to
 * the accounts endpoints. Their callbacks report back to IloginView only while the view is
 * attached. A successful login also stores the token and user info in UserStatus and adds the
 * token as an Authorization header on the shared OkHttpUtils instance.
 */
package com.welletor.app.module.login;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.priviren.haha.lib.utils.DebugLog;
import com.priviren.haha.lib.utils.MD5Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.DemoCache;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.user.UserResult;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.utils.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * LoginPresenter
 */

public class LoginPresenter extends BasePresenter<IloginView>{
    public void getVerifiCode(final String phone) {
        // 验证码验证
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            getView().showProgressBar();
            PostRequest postRequest = (PostRequest) OkHttpUtils.post("/accounts/verification-code").param("phone", phone);
            postRequest.execute(new DLCallback<DLResult<UserResult>>() {

                @Override
                protected void onSuccess(DLResult<UserResult> userInfoDLResult, BaseRequest request) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Only a code of 0 calls senCodeSuccess and so starts the screen's countdown;
                    // any other code just hides the progress bar.
                    if (userInfoDLResult.code == 0) {
                        getView().senCodeSuccess();
                    } else {
                        getView().hideProgressBar();
                    }
                }

                @Override
                public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                    if (isViewAttached()) {
                        getView().hideProgressBar();
                    }
                }

                @Override
                public void onFinish(boolean isFromCache, DLResult userInfoDLResult, BaseRequest request, Exception e) {
                    // Hides the progress bar in every case, on top of the success and failure
                    // handlers, while the screen is still there.
                    if (isViewAttached()) {
                        getView().hideProgressBar();
                    }
                }
            });
        } else {
            ToastUtil.showMsg(R.string.login_phone_hint);
        }

    }

    public void login(String phone, String verifyCode) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // Only emptiness is checked for the code here, while the screen's login button needs
            // at least 4 characters.
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showMsg(R.string.login_verify_code_hint);
            } else {
                getView().showProgressBar();
                PostRequest postRequest = (PostRequest) OkHttpUtils.post("/accounts/login").param("phone", phone).param("code", verifyCode);
                postRequest.execute(new DLCallback<DLResult<UserResult>>() {

                    @Override
                    protected void onSuccess(DLResult<UserResult> userInfoDLResult, BaseRequest request) {
                        // The token and user are stored even when the view has already detached,
                        // so the login takes effect without the screen.
                        UserStatus.getInstance().setToken(userInfoDLResult.data.token);
                        UserStatus.getInstance().setUserInfo(userInfoDLResult.data.doctor);
                        // Later requests made through the shared OkHttpUtils instance carry the
                        // header value "token " followed by the token.
                        OkHttpUtils.getInstance().addHeader("Authorization", "token "+userInfoDLResult.data.token);

                        // The push alias is the MD5 of the user id; any exception here is printed
                        // and swallowed, so a failure in this step does not stop the login result
                        // below.
                        try {
                            DebugLog.d("id:" + MD5Util.MD5(String.valueOf(userInfoDLResult.data.doctor.user_id)));
                            MiPushClient.setAlias(App.getInstance().getContext(), MD5Util.MD5(String.valueOf(userInfoDLResult.data.doctor.user_id)), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isViewAttached()) {
                            // is_verified and url come straight from the response and choose the
                            // next screen in loginSuccess.
                            getView().loginSuccess(userInfoDLResult.data.is_verified, userInfoDLResult.data.url);
                        }}

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().loginFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult<UserResult> userInfoDLResult, BaseRequest request, Exception e) {
                        // Hides the progress bar whatever the outcome; loginFailed itself is not
                        // relied on for that.
                        if (isViewAttached()) {
                            getView().hideProgressBar();
                        }
                    }
                });
            }
        } else {
            ToastUtil.showMsg(R.string.login_phone_hint);
        }
    }

    private void initNotificationConfig() {

        // 同步开关
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 状态栏通知配置
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(config);
        }

        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(config);
    }
}
