/*
 * Drives the login screen from code request to login outcome. askForCode builds a fresh
 * LoginActivity into the shared screen field, checks that the code button only enables for a full
 * phone number, taps it and waits until the server has issued a code. loginWith then types a code,
 * taps login and returns whatever activity was started, or null. Because both helpers use screen,
 * askForCode must run first in every test that logs in. The tests cover a verified account
 * reaching the main screen, an unverified one reaching the verify page, a wrong code, and a
 * rotation while the code request is still pending.
 */
package com.welletor.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHarness {

    private LoginActivity screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for either outcome: the screen finishing after a successful login, or a toast after a
     * rejected one. Returns null when nothing was started, as in the wrong-code test.
     */
    private Intent loginWith(String code) {
        type(R.id.login_et_code, code);
        click(screen, R.id.login_bt_login);
        waitUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private void askForCode(String phone) {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first ten characters are one short of the eleven-digit numbers used here, so the
        // code button must still be disabled.
        type(R.id.login_et_phone, phone.substring(0, 10));
        assertFalse(screen.findViewById(R.id.login_bt_code).isEnabled());
        type(R.id.login_et_phone, phone);
        assertTrue(screen.findViewById(R.id.login_bt_code).isEnabled());
        click(screen, R.id.login_bt_code);
        // codeFor stays null until the server has produced a code for that phone, so this wait
        // also proves the request was sent.
        waitUntil(() -> codeFor(phone) != null);
    }

    @Test
    public void logsInWithTheCodeThatTheServerSent() {
        askForCode("13800000002");
        Intent next = loginWith(codeFor("13800000002"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserStatus.getInstance().isLogin());
        // The logged-in user's id comes from the server's answer for this phone number.
        assertEquals(102, UserStatus.getInstance().getUserInfo().user_id);
    }

    @Test
    public void anAccountNotYetVerifiedGoesToTheVerifyPage() {
        askForCode("13800000004");
        Intent next = loginWith(codeFor("13800000004"));

        assertEquals(LoginVerifyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheLoginScreenAndShowsTheServersMessage() {
        askForCode("13800000003");
        // Picks a code that surely differs from the real one: "1111" if the server sent "0000",
        // otherwise "0000".
        String wrong = codeFor("13800000003").equals("0000") ? "1111" : "0000";
        Intent next = loginWith(wrong);

        assertNull(next);
        assertFalse(screen.isFinishing());
        // The toast text is the message from the server's reply, not a local string.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserStatus.getInstance().isLogin());
    }

    @Test
    public void turningTheScreenWhileACodeIsAskedForKeepsTheAppRunning() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        screen = controller.get();
        type(R.id.login_et_phone, "13800000001");
        click(screen, R.id.login_bt_code);
        // The old screen is replaced while its request is still in flight, and the test has no
        // assertion. It passes only if waiting for the pending requests completes without the app
        // crashing.
        screen = controller.recreate().get();   // before the answer, which the old screen ignores
        waitForRequests();
    }
}
