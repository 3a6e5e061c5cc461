/*
 * Entry screen with no layout that immediately forwards to the main screen or the login screen,
 * depending on the login state, and then closes itself.
 */
package com.welletor.app.module.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.module.main.MainActivity;

/**
 * 启动页：已登录进入主界面（带上通知栏传来的 extras），否则进入登录页
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserStatus.getInstance().isLogin()) {
            // putExtras copies the launching intent's extras, so data delivered with the launch
            // reaches MainActivity.
            startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        } else {
            LoginActivity.start(this);
        }
        finish();
    }
}
