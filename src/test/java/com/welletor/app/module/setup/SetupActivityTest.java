/*
 * Tests the settings screen in three separate cases, each logging in first: logout, the about
 * dialog and the two notification switches. Logout is reached as a user would reach it, from the
 * main screen through the user tab. It is then checked on three sides: local login state, the IM
 * client's login info, and the server, which must refuse the old token. The notification case
 * checks both the saved preference and the IM client's live config. It then re-runs the IM init to
 * confirm the saved values apply on the next app start and show in a new settings screen.
 */
package com.welletor.app.module.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.im.NIMHelper;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    private SetupActivity open() throws Exception {
        return start(new Intent(app, SetupActivity.class));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndInTheImAndOpensLogin() throws Exception {
        // The token is kept so it can be replayed against the server after logout.
        String token = loginAs("13800000001").token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the main screen logs the IM client in; asserting that here makes the later null
        // check meaningful.
        assertTrue(NIMClient.getService(AuthService.class).getLoginInfo() != null);
        click(main, R.id.main_rl_user);
        // The wait lets the user tab come up before its settings entry is clicked.
        settle(200);
        click(main, R.id.user_setup);
        SetupActivity setup = start(shadowOf(main).getNextStartedActivity());

        click(setup, R.id.setup_bt_logout);
        waitUntil(setup::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserStatus.getInstance().isLogin());
        assertNull(NIMClient.getService(AuthService.class).getLoginInfo());
        // A separate OkHttp client sends the old token without any app state, so a 401 code in the
        // JSON body shows the server itself invalidated the token.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/basic/red-badge")
                .header("Authorization", "token " + token).build()).execute().body().string();
        assertEquals(401, JSON.parseObject(answer).getIntValue("code"));
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        loginAs("13800000001");
        SetupActivity setup = open();
        click(setup, R.id.setup_tv_about);
        // The about text comes from the server, so the dialog only appears after the response
        // arrives.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("医生端应用：话题交流、知识文库、患者管理与会诊。",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void notificationSettingsAreKeptAndGivenToTheIm() throws Exception {
        loginAs("13800000001");
        SetupActivity setup = open();
        CompoundButton notify = setup.findViewById(R.id.setup_sb_notify);
        CompoundButton noDisturb = setup.findViewById(R.id.setup_sb_no_disturb);
        // The defaults are notifications on and do-not-disturb off.
        assertTrue(notify.isChecked() && !noDisturb.isChecked());
        notify.performClick();
        noDisturb.performClick();
        // Both switches may apply asynchronously, so the wait covers both the saved notification
        // preference and the IM's downtime toggle.
        waitUntil(() -> !UserPreferences.getNotificationToggle() && NIMClient.getStatusBarNotificationConfig().downTimeToggle);
        assertFalse(NIMClient.isNotificationOn());
        assertEquals("22:00", NIMClient.getStatusBarNotificationConfig().downTimeBegin);

        // Options read after init show the config rebuilt from the saved preferences, not the one
        // changed at runtime.
        NIMHelper.init(app);   // as the next start of the app does
        StatusBarNotificationConfig config = NIMClient.getOptions().statusBarNotificationConfig;
        assertTrue(config.downTimeToggle && !NIMClient.isNotificationOn());
        assertEquals(MainActivity.class, config.notificationEntrance);
        SetupActivity again = open();
        // A new settings screen reads the saved state back, so both switches show the changed
        // values.
        assertFalse(((CompoundButton) again.findViewById(R.id.setup_sb_notify)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.setup_sb_no_disturb)).isChecked());
    }
}
