/*
 * Post-login screen with two ways onward. One button opens the main screen. The other opens the
 * main screen and then a web page at the URL from the launching intent's "url" extra. Either way
 * this screen finishes itself, and the back key does nothing while it is shown.
 */
package com.welletor.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welletor.app.R;
import com.welletor.app.business.base.BaseActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.web.WebViewActivity;

public class LoginVerifyActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_login_verify;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        findViewById(R.id.loginVerify_tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginVerifyActivity.this, MainActivity.class));
                finish();
            }
        });

        // Read once at creation. If the launcher supplied no "url" extra this is null, and null is
        // passed on to the web screen.
        final String url = getIntent().getStringExtra("url");
        findViewById(R.id.loginVerify_tv_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginVerifyActivity.this, MainActivity.class));
                // Started after MainActivity, so the web page sits above the main screen and
                // leaving it returns there.
                startActivity(new Intent(LoginVerifyActivity.this, WebViewActivity.class).putExtra("url", url));
                finish();
            }
        });

    }

    /**
     * Empty override swallows the back key, so the user must pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
