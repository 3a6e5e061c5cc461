/*
 * Phone-and-code login screen. Text watchers on both fields enable or disable the two buttons as
 * the user types, clicks hand the raw text to LoginPresenter, and the presenter answers through
 * the IloginView methods. After a code is sent, a 60-tick countdown runs on the app-wide handler
 * and shares count and isSending with the watchers, so typing cannot re-enable the code button
 * mid-countdown. finish, onDestroy and onBackPressed each remove the pending tick. A successful
 * login leads either to a verification page or to the main screen.
 */
package com.welletor.app.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.im.NIMHelper;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.web.WebViewLandActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

/**
 * 登录界面
 */

public class LoginActivity extends BaseMVPActivity<IloginView, LoginPresenter> implements IloginView, View.OnClickListener {
    private BaseLayoutWithTitle mLayoutWithTitle;

    private Button mBtnCode;
    private Button mBtnLogin;

    private EditText mEtCode;
    private EditText mEtPhone;

    /**
     * Must stay a compile-time constant, since the permission annotations below use it as their
     * value.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private final String[] BASIC_PERMISSIONS = new String[] {
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Intent extra key; true makes onParseIntent show the kicked-out dialog.
     */
    private static final String KICK_OUT = "KICK_OUT";
    /**
     * Seconds left of this screen's countdown; a new screen starts from 60.
     */
    private int count = 60;
    /**
     * True from a successful code send until the countdown ends; the text watchers read it so that
     * a valid phone number alone does not re-enable the code button.
     */
    private boolean isSending = false;

    /**
     * 启动登录页面
     */
    public static void start(Context context) {
        start(context, false);
    }

    /**
     * 启动登录页面
     * @param kickOut 是否踢出提示，因别处登录，被踢出
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP with SINGLE_TOP reuses a
        // LoginActivity already in the task and drops the screens above it instead of stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.content_login;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        // 设置toolbar
        mLayoutWithTitle = new BaseLayoutWithTitle(this);
        mLayoutWithTitle.attachToActivity(this);
        mLayoutWithTitle.getTitleHeaderBar().getLeftViewContainer().setVisibility(View.INVISIBLE);
        mLayoutWithTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLayoutWithTitle.getTitleHeaderBar().setTitle(R.string.login);

        mEtCode = (EditText) getViewFinder().find(R.id.login_et_code);
        mEtPhone = (EditText) getViewFinder().find(R.id.login_et_phone);

        mBtnCode = (Button) getViewFinder().find(R.id.login_bt_code);
        mBtnLogin = (Button) getViewFinder().find(R.id.login_bt_login);

        mBtnCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        // Both watchers run the same check, so editing either field re-evaluates both buttons.
        // Example: an 11-character phone with no countdown enables the code button, adding a
        // 4-character code enables login too, and cutting the phone to 10 characters disables
        // both.
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = mEtPhone.getText().toString();
                // Reading isSending here keeps the code button off during a countdown even when
                // the number is valid.
                boolean mainEnable = phone.length() == 11 && !isSending;
                mBtnCode.setEnabled(mainEnable);
                mBtnCode.setBackgroundResource(mainEnable ? R.drawable.button_selector : R.drawable.button_disable_selector);
                mBtnCode.setTextColor(mainEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));

                String code = mEtCode.getText().toString();
                // Login needs exactly 11 phone characters and at least 4 code characters; the
                // countdown plays no part in this button.
                mainEnable = phone.length() == 11 && code.length() >= 4;
                mBtnLogin.setEnabled(mainEnable);
                int res = mainEnable ? R.drawable.button_selector : R.drawable.button_disable_selector;
                mBtnLogin.setBackgroundResource(res);
                mBtnLogin.setTextColor(mainEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = mEtPhone.getText().toString();
                boolean mainEnable = phone.length() == 11 && !isSending;
                mBtnCode.setEnabled(mainEnable);
                mBtnCode.setBackgroundResource(mainEnable ? R.drawable.button_selector : R.drawable.button_disable_selector);
                mBtnCode.setTextColor(mainEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));

                String code = mEtCode.getText().toString();
                mainEnable = phone.length() == 11 && code.length() >= 4;
                mBtnLogin.setEnabled(mainEnable);
                int res = mainEnable ? R.drawable.button_selector : R.drawable.button_disable_selector;
                mBtnLogin.setBackgroundResource(res);
                mBtnLogin.setTextColor(mainEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));
            }
        });
        onParseIntent();

        findViewById(R.id.login_tv_protocol).setOnClickListener(this);
    }

    /**
     * 分析启动意图
     */
    private void onParseIntent() {
        // The extra defaults to false, so start(context) and any launch without it show no dialog.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            // The kicked client type is read from AuthService; 4, 16 and 32 each get their own
            // label, any other value falls back to a fourth label, and the chosen label is
            // formatted into the kickout_content text.
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case 4:
                    client = "电脑端";
                    break;
                case 16:
                    client = "网页端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Only raw text is sent; the emptiness and length checks happen in the presenter, which
        // shows a hint toast when they fail.
        switch (view.getId()) {
            case R.id.login_bt_code:
                String phone = mEtPhone.getText().toString();
                getPresenter().getVerifiCode(phone);
                break;
            case R.id.login_bt_login:
                phone = mEtPhone.getText().toString();
                String code = mEtCode.getText().toString();
                getPresenter().login(phone, code);
                break;
            case R.id.login_tv_protocol:
                // Opens the terms page in WebViewLandActivity, passing its address and a localized
                // title as extras.
                startActivity(new Intent(this, WebViewLandActivity.class).putExtra("url", "https://api.service.example/basic/tos").putExtra("title", getString(R.string.login_protocol)));
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the tick on finish as well as in onDestroy stops the shared handler from
        // running the countdown against this screen's button once the screen closes, for example
        // right after loginSuccess.
        App.getInstance().getHandler().removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().getHandler().removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        App.getInstance().getHandler().removeCallbacks(mRunnable);
        super.onBackPressed();
    }

    @Override
    public void loginSuccess(boolean isVerify, String url) {
        // isVerify false opens LoginVerifyActivity with the server's url; true calls
        // NIMHelper.relogin with the application context and opens MainActivity. Either way this
        // screen then finishes, which also clears the countdown.
        if (!isVerify) {
            startActivity(new Intent(this, LoginVerifyActivity.class).putExtra("url", url));
        } else {
            NIMHelper.relogin(getApplicationContext());
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void loginFailed() {

    }

    /**
     * Called once a second: it decrements the count and keeps resend disabled until it
     * reaches zero, then resets to 60 and re-enables the button.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: after a send, the first tick takes count from 60 to 59 and shows "59"; the
            // sixtieth tick reaches 0, clears isSending, resets count to 60 and restores the
            // label, so a full countdown takes about 60 seconds.
            count --;
            // Set on every tick so the text watchers keep the code button off for the whole
            // countdown.
            isSending = true;
            boolean mainEnable = count == 0;
            if (mainEnable) {
                isSending = false;
                count = 60;
                // The next tick is posted only in the else branch, so nothing should be pending
                // here; the removal makes sure no tick follows.
                App.getInstance().getHandler().removeCallbacks(mRunnable);
            } else {
                App.getInstance().getHandler().postDelayed(mRunnable, 1000);
            }
            // When the countdown ends the button gets its label back.
            mBtnCode.setText(mainEnable ? "获取验证码" : String.valueOf(count));
            mBtnCode.setEnabled(mainEnable);
            mBtnCode.setBackgroundResource(mainEnable ? R.drawable.button_selector : R.drawable.button_disable_selector);
            mBtnCode.setTextColor(mainEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));
        }
    };

    @Override
    public void senCodeSuccess() {
        // The button is off at once; the first tick comes after one second, and each tick
        // schedules the next.
        isSending = true;
        mBtnCode.setEnabled(false);
        // The progress bar is not hidden here; the presenter's onFinish does that.
        App.getInstance().getHandler().postDelayed(mRunnable, 1000);
    }

    private void requestBasicPermission() {
        MPermission.with(LoginActivity.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to MPermission, which calls the method below annotated with the
        // matching request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){
        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }
}
