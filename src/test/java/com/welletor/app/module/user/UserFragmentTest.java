/*
 * Checks the mine tab of the main screen against the backend's state for doctor 1. The profile
 * card and the notification red dot load from the server, the online switch and its row post the
 * status and follow changes made elsewhere, and each entry starts its own screen. openUser logs
 * in, launches the main screen from the intent the ad screen starts and selects the tab. Direct
 * OkHttp calls carrying the logged-in token read and set the state outside the app.
 */
package com.welletor.app.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.mine.collect.CollectActivity;
import com.welletor.app.module.mine.follow.FollowMeActivity;
import com.welletor.app.module.mine.follow.MyFollowActivity;
import com.welletor.app.module.mine.notify.NotifyActivity;
import com.welletor.app.module.mine.publish.MyPublishActivity;
import com.welletor.app.module.mine.record.RecordListActivity;
import com.welletor.app.module.patient.PatientActivity;
import com.welletor.app.module.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends AppHarness {

    private MainActivity main;

    /** Logs in as doctor 1, opens the main screen as the launcher does and taps the mine tab. */
    private void openUser() throws Exception {
        loginAs("13800000001");
        // Once set up, the ad screen starts the main screen; that started intent is what gets
        // launched here.
        main = start(shadowOf(Robolectric.buildActivity(AdActivity.class).setup().get()).getNextStartedActivity());
        clickTab(R.id.main_rl_user);
    }

    private void clickTab(int id) {
        click(main, id);
        // Without this, the tab's fragment transaction stays queued and the tab's views are not
        // yet found right after the click.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static Request.Builder asDoctor1(String path) {
        // Backend accepts an Authorization header that starts with "token " in any case, followed
        // by a token it issued at login.
        return new Request.Builder().url(server.baseUrl() + path).header("Authorization", "token " + UserStatus.getInstance().getToken());
    }

    /** Doctor 1's online state as the server holds it. */
    private static boolean serverSaysOnline() {
        try {
            // A plain text match on the body: it needs the exact compact form "is_online":true, so
            // other spacing or a false value reads as offline.
            return new OkHttpClient().newCall(asDoctor1("/basic/doctors/myself").build()).execute().body().string()
                    .contains("\"is_online\":true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void theProfileCardAndRedDotComeFromTheServer() throws Exception {
        loginAs("13800000001");
        // The stored profile gets an old name before the tab opens, so seeing the server's name
        // proves the card was refreshed.
        Doctor stale = UserStatus.getInstance().getUserInfo();
        stale.name = "旧名字";
        UserStatus.getInstance().setUserInfo(stale);
        main = start(shadowOf(Robolectric.buildActivity(AdActivity.class).setup().get()).getNextStartedActivity());
        clickTab(R.id.main_rl_user);

        waitUntil(() -> text(main, R.id.doctorItem_tv_name).equals("王明"));
        assertEquals("心内科 主任医师\n第一人民医院", text(main, R.id.doctorItem_tv_desc));
        // The dot depends on the red-badge answer, which Backend counts from this doctor's unread
        // notifications.
        waitUntil(() -> main.findViewById(R.id.user_notificationRedDot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSwitchAndItsRowPostTheStatusAndFollowTheServer() throws Exception {
        openUser();
        CompoundButton online = main.findViewById(R.id.user_sb_online);
        // The switch first takes its checked state from the server; waiting for the requests lets
        // any post it caused finish before the toast check.
        waitUntil(online::isChecked);
        waitForRequests();
        assertNotEquals("修改成功", ShadowToast.getTextOfLatestToast()); // showing the status posts nothing

        click(main, R.id.user_sb_online);
        // Tapping the switch sets the server offline; tapping the row then sets it back online,
        // and the switch follows.
        waitUntil(() -> !serverSaysOnline());
        click(main, R.id.user_online);
        waitUntil(() -> serverSaysOnline() && online.isChecked());

        // Another client sets it offline: the tab follows when shown again.
        new OkHttpClient().newCall(asDoctor1("/basic/doctors/1/status")
                .post(new FormBody.Builder().add("is_online", "false").build()).build()).execute().close();
        // Backend accepts the status post only for the logged-in doctor's own id, which is 1 here.
        // Leaving the tab and selecting it again reloads the status.
        clickTab(R.id.main_rl_home);
        clickTab(R.id.main_rl_user);
        waitUntil(() -> !online.isChecked());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        openUser();
        // Each pair is a view id and the activity class its click must start; two of the entries
        // also check the extras they carry.
        Object[][] entries = {
                {R.id.user_home_view, DoctorActivity.class}, {R.id.user_qr, UserQrCodeActivity.class},
                {R.id.user_patient_manager, PatientActivity.class}, {R.id.user_clinic_record, RecordListActivity.class},
                {R.id.user_follow_me, FollowMeActivity.class}, {R.id.user_notification, NotifyActivity.class},
                {R.id.user_collect, CollectActivity.class}, {R.id.user_publish, MyPublishActivity.class},
                {R.id.user_follow, MyFollowActivity.class}, {R.id.user_setup, SetupActivity.class}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            // getNextStartedActivity takes each started intent off the queue, so each loop pass
            // sees only the intent from its own click.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            if (entry[1] == DoctorActivity.class) {
                assertEquals(1, ((Doctor) opened.getSerializableExtra("doctor")).doctor_id);
            } else if (entry[1] == UserQrCodeActivity.class) {
                // Backend builds this URL as base + "/files/qr" + doctor id + ".png".
                assertEquals(server.baseUrl() + "/files/qr1.png", opened.getStringExtra("url"));
            }
        }
    }
}
