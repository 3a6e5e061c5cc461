/*
 * Drives the IM wiring that the app sets up, with the backend started by AppHarness: the message
 * filter that follows the im_preferences file, the reaction to a kick-out, the chat header's
 * buttons for a consultation, and the answer to an incoming call. Messages are small IMMessage
 * fakes. A helper reads a discussion's status straight from the backend, so a test can wait for
 * the app's request to take effect there. Tests that need a user log in through loginAs and step
 * the main looper with waitUntil or settle.
 */
package com.welletor.app.business.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.im.avchat.AVChatProfile;
import com.welletor.app.business.im.avchat.activity.AVChatActivity;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.patient.detail.PatientDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class NIMHelperTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A team message in session "102" that carries the given attachment, which may be null.
     */
    private static IMMessage message(final MsgAttachment attachment) {
        return new IMMessage() {
            public String getSessionId() { return "102"; }
            public SessionTypeEnum getSessionType() { return SessionTypeEnum.Team; }
            public long getTime() { return 0; }
            public MsgAttachment getAttachment() { return attachment; }
        };
    }

    /**
     * Queries the backend with the user's token, outside the app's own client, so a test can poll
     * for a change the app made; an I/O failure fails the test.
     */
    private static int status(String token, int discussion) {
        try {
            String body = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.baseUrl() + "/consultations/discussions/" + discussion + "/status")
                    .header("Authorization", "token " + token).build()).execute().body().string();
            // The status is read from data.status of the JSON reply; fastjson's getIntValue gives
            // 0 when the field is absent.
            return JSON.parseObject(body).getJSONObject("data").getIntValue("status");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theAppStartSetsUpTheImsMessageFilterThatIgnoresCallsAndIconChangesWhenAsked() {
        MsgService messages = NIMClient.getService(MsgService.class);
        IMMessage call = message(new AVChatAttachment());
        IMMessage icon = message(new UpdateTeamAttachment(Collections.singletonMap(TeamFieldEnum.ICON, (Object) "x")));
        IMMessage name = message(new UpdateTeamAttachment(Collections.singletonMap(TeamFieldEnum.Name, (Object) "x")));
        // With no preference set, even a call message is not ignored.
        assertFalse(messages.isIgnored(call));
        // Once msg_ignore is "true" in the file, the same call message is ignored on the next
        // check.
        app.getSharedPreferences("im_preferences", Context.MODE_PRIVATE).edit().putString("msg_ignore", "true").commit();
        assertTrue(messages.isIgnored(call) && messages.isIgnored(icon));
        // A team name change and a message with no attachment stay unignored even then, so only
        // calls and icon changes are filtered.
        assertFalse(messages.isIgnored(name) || messages.isIgnored(message(null)));
    }

    @Test
    public void aKickOutOfTheImAfterTheMainScreenStartsLogsOutAndOpensLoginNamingTheOtherClient() throws Exception {
        // A logged-in user and a running main screen are needed before the kick-out is sent.
        loginAs("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The kick-out carries client type 4, and the dialog checked below names the other client
        // from it.
        NIMClient.getService(AuthService.class).kickOut(4);
        assertFalse(UserStatus.getInstance().isLogin());
        // The intent is started from the application rather than an activity, which is why it must
        // carry FLAG_ACTIVITY_NEW_TASK.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the login screen from that intent is what shows the kick-out dialog.
        start(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.kickout_notify), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("电脑端"));
    }

    @Test
    public void theChatHeaderOpensThePatientAndEndsTheConsultation() throws Exception {
        // The token is kept so the backend can be asked for the consultation's status at the end.
        String token = loginAs("13800000001").token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rl_user);
        // Gives the tab switch time to settle before the clinic record entry is clicked.
        settle(200);
        click(main, R.id.user_clinic_record);
        Activity records = start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) records.findViewById(R.id.normal_listView);
        // The records list fills from the backend, and four rows are expected before one is
        // tapped.
        waitUntil(() -> list.getChildCount() == 4);
        list.performItemClick(list.getChildAt(3), 3, 0);   // consultation 404, chatting with doctor 2
        // Created only: a pull-to-refresh header below re-posts itself while the clock stands still.
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).create().get();
        // Creating the detail screen starts the chat at once; its account extra is the team "102".
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("102", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        // The session screen is also only created; its header's two buttons are found by the
        // platform ids button1 and button2.
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).create().get();

        // Earlier starts are cleared, so the next one seen comes from the header click.
        shadowOf(app).clearNextStartedActivities();
        session.findViewById(android.R.id.button1).performClick();
        // The patient screen opens only once a request answers, so the looper is stepped until
        // something starts.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent patient = shadowOf(app).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), patient.getComponent().getClassName());
        // The patient id arrives in the "id" extra; a 0 would mean the extra was missing.
        assertEquals(203, patient.getIntExtra("id", 0));

        session.findViewById(android.R.id.button2).performClick();
        // Ending the consultation is checked at the backend, by waiting until discussion 404
        // reports status 7.
        waitUntil(() -> status(token, 404) == 7);
    }

    @Test
    public void anIncomingCallOpensTheCallScreenButABusyPhoneRefusesIt() throws Exception {
        // The call-state check needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Off hook means the phone is already in a call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AVChatManager.getInstance().receiveIncomingCall(new AVChatData("102", null));
        // A busy phone opens no screen; the call is answered with control command 9 instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(9, AVChatManager.getInstance().getLastControlCommand());

        // With the line idle, the same call opens the call screen, which shows the caller's
        // account and marks a call in progress.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        AVChatManager.getInstance().receiveIncomingCall(new AVChatData("102", null));
        AVChatActivity call = start(shadowOf(app).getNextStartedActivity());
        assertEquals("102", text(call, R.id.avchat_tv_account));
        assertTrue(AVChatProfile.getInstance().isAVChatting());
    }
}
