/*
 * Exercises the main screen after login: switching tabs and restoring the selected one after
 * recreation, the Mine tab's red dot following unread notifications, the two-step back to exit,
 * closing after logout, the permission request with its refusal warning, and the IM login with
 * push alias binding. openMain fills the shared controller and main fields, so every test calls it
 * first. After controller.recreate() the main field must be reassigned, because the old instance
 * is destroyed.
 */
package com.welletor.app.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.priviren.haha.lib.utils.MD5Util;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.ad.AdActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in as doctor 1 and opens the main screen the way the launcher does. */
    private void openMain() throws Exception {
        loginAs("13800000001");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The activity is built from the intent the ad screen starts, so it receives the same
        // extras as on the launcher path, and is fully set up before any test step.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(ad).getNextStartedActivity()).setup();
        main = controller.get();
    }

    /** Taps a tab and lets the switch take place, as the next frame would. */
    private void clickTab(int id) {
        click(main, id);
        // A tab click commits fragment transactions that would run later; executing them now makes
        // the isVisible and isHidden checks reflect the tap.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private Fragment tab(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsSwitchKeepTheirPagesAndComeBackAfterRecreation() throws Exception {
        openMain();
        clickTab(R.id.main_rl_home);
        Fragment home = tab(IMainView.HOME);
        // Tabs are found by tag. Switching hides the other tabs instead of removing them, which is
        // why the same home fragment instance is found again below.
        assertTrue(home.isVisible() && tab(IMainView.KNOWLEDGE).isHidden());
        assertTrue(main.findViewById(R.id.main_rl_home).isSelected());
        assertFalse(main.findViewById(R.id.main_rl_knowledge).isSelected());

        clickTab(R.id.main_rl_user);
        clickTab(R.id.main_rl_home);
        assertSame(home, tab(IMainView.HOME));
        assertTrue(home.isVisible() && tab(IMainView.USER).isHidden());

        clickTab(R.id.main_rl_im);
        // After recreation the fragments found by tag are the restored ones, and the IM tab must
        // still be the selected and visible one.
        main = controller.recreate().get();
        assertTrue(tab(IMainView.IM).isVisible() && main.findViewById(R.id.main_rl_im).isSelected());
        assertTrue(tab(IMainView.KNOWLEDGE).isHidden() && tab(IMainView.HOME).isHidden());
    }

    @Test
    public void theMineTabsRedDotFollowsTheUnreadNotifications() throws Exception {
        openMain();
        View dot = main.findViewById(R.id.main_iv_userRedDot);
        // The dot shows at first because the account starts with unread notifications.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);

        // Marks notifications 901 and 902 read directly on the server with the logged-in token,
        // bypassing the app; the dot only hides afterwards if these were all the unread ones.
        for (String id : new String[]{"901", "902"}) {
            new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/basic/notifications/" + id + "/read")
                    .header("Authorization", "token " + UserStatus.getInstance().getToken())
                    .post(new FormBody.Builder().build()).build()).execute().close();
        }
        // Pausing and resuming makes the screen check the unread count again, after which the dot
        // becomes INVISIBLE, not GONE.
        controller.pause().resume();
        waitUntil(() -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void oneBackOnlyWarnsAndASecondOneLeaves() throws Exception {
        openMain();
        main.onBackPressed();
        // The first back press only shows the exit hint, and the screen stays open.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.main_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second press right after the first finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void closesWhenTheUserIsLoggedOut() throws Exception {
        openMain();
        // The logout happens outside the activity; it only notices on resume, which then finishes
        // it.
        UserStatus.getInstance().logout();
        controller.pause().resume();
        assertTrue(main.isFinishing());
    }

    @Test
    public void asksForThePermissionsAndWarnsWhenRefused() throws Exception {
        openMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.CAMERA"));

        // Answers the last request by denying every permission in it, using a result array of the
        // same length.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未全部授权，部分功能可能无法正常运行！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInToImAndBindsThePushAlias() throws Exception {
        openMain();
        LoginInfo im = NIMClient.getService(AuthService.class).getLoginInfo();
        // The IM account is the user id as text, the IM token is the app's login token, and the
        // push alias is the MD5 of that same user id.
        assertEquals("101", im.getAccount());
        assertEquals(UserStatus.getInstance().getToken(), im.getToken());
        assertTrue(MiPushClient.getAllAlias(main).contains(MD5Util.MD5("101")));
    }
}
