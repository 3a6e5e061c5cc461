/*
 * Builds the settings screen and hands the switch and button actions to SetupPresenter, which
 * answers through the ISetupView methods. The two switches take their starting state from stored
 * settings and pass each later change to the presenter. Tapping about or logout asks the presenter
 * to do the network work, and the results come back as showAbout or logoutSuccess.
 */
package com.welletor.app.module.setup;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

/**
 * 设置：消息提醒、关于、退出登录
 */
public class SetupActivity extends BaseMVPActivity<ISetupView, SetupPresenter> implements ISetupView, View.OnClickListener {

    @Override
    protected SetupPresenter createPresenter() {
        return new SetupPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setup;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        BaseLayoutWithTitle title = new BaseLayoutWithTitle(this);
        title.attachToActivity(this);
        title.getTitleHeaderBar().setTitle(R.string.setup);
        title.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // About and logout share this activity's onClick, which dispatches by view id.
        getViewFinder().onClick(this, R.id.setup_tv_about, R.id.setup_bt_logout);

        SwitchButton notify = getViewFinder().find(R.id.setup_sb_notify);
        // The stored state is applied before the listener is attached, so this setChecked does not
        // call back into the presenter.
        notify.setChecked(UserPreferences.getNotificationToggle());
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().toggleNotification(isChecked);
            }
        });

        SwitchButton noDisturb = getViewFinder().find(R.id.setup_sb_no_disturb);
        // The starting state comes from the saved status bar config or the default one, whichever
        // getStatusConfig returns.
        noDisturb.setChecked(getPresenter().getStatusConfig().downTimeToggle);
        noDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().setNoDisturb(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_tv_about:
                getPresenter().getAbout();
                break;
            case R.id.setup_bt_logout:
                getPresenter().logout();
                break;
        }
    }

    @Override
    public void logoutSuccess() {
        // Opens the login screen, then closes this screen.
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void showAbout(String about) {
        // The dialog has only an OK button with no listener, which just dismisses it.
        new AlertDialog.Builder(this).setTitle(R.string.setup_about).setMessage(about)
                .setPositiveButton(R.string.ok, null).show();
    }
}
