/*
 * Walks consultation records through their states on the detail screen, switching between doctors
 * with loginAs. In the first test the invited doctor accepts, the sponsor's first payment fails
 * and the second succeeds only after the server marks the record paid, and then either side's
 * button opens a chat with the other. In the second test one new consultation is cancelled by its
 * sponsor and another is refused by the invited doctor. A screen is opened either by id or from
 * the Record object the list endpoint returns. The title text shows the status, and press waits
 * for it to change.
 */
package com.welletor.app.module.mine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.netease.nim.uikit.session.SessionActivity;
import com.pingplusplus.android.Pingpp;
import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.user.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest extends AppHarness {

    private static RecordDetailActivity open(int id) throws Exception {
        RecordDetailActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class)
                .putExtra("record_id", id));
        // An empty title means the record has not loaded yet, so this wait marks the point where
        // the buttons show their state.
        waitUntil(() -> !text(screen, R.id.disDetail_tv_title).isEmpty());
        return screen;
    }

    /** The consultation as the records list gets it and hands it on. */
    private static RecordDetailActivity fromRecord(int id) throws Exception {
        // Fetches the discussions list as the current user and passes the matching Record itself,
        // so the screen starts from an object rather than an id. get() throws if the id is not in
        // that user's list.
        DList<Record> records = JSON.parseObject(api("/consultations/discussions", null),
                new TypeReference<DLResult<DList<Record>>>() {}).data;
        Record record = records.results.stream().filter(r -> r.id == id).findFirst().get();
        return start(new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra("record", record));
    }

    private static boolean shown(Activity screen, int id) {
        // isShown is true only when the view and all of its ancestors are visible.
        return screen.findViewById(id).isShown();
    }

    /** Where the status's action button leads: the status shown after the server's answer. */
    private static void press(Activity screen, int button, String status) {
        click(screen, button);
        waitUntil(() -> text(screen, R.id.disDetail_tv_title).equals(status));
    }

    private static String chatWith(Activity screen) {
        // Entering the chat finishes the screen; the session intent then carries the other side's
        // account.
        waitUntil(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity().getStringExtra(SessionActivity.EXTRA_ACCOUNT);
    }

    /** The stand-in's answer to the logged-in doctor: to a GET, or to a POST of the form. */
    private static String api(String path, FormBody form) throws Exception {
        // Each call sends whatever token the latest loginAs left behind, so the answer depends on
        // who is logged in at that point.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "token " + UserStatus.getInstance().getToken());
        return new OkHttpClient().newCall((form == null ? request : request.post(form)).build()).execute().body().string();
    }

    /** A new consultation from the logged-in doctor to the invited one about the patient; its id. */
    private static int invite(int doctor, int patient) throws Exception {
        // The new consultation's id is read from data.id in the reply.
        return JSON.parseObject(api("/consultations/discussions", new FormBody.Builder()
                .add("invited_doctor_id", "" + doctor).add("patient_id", "" + patient).build())).getJSONObject("data").getIntValue("id");
    }

    @Test
    public void theInvitedAcceptsThenTheSponsorPaysOnceBillingSaysPaidAndEitherSideStartsThePaidChat() throws Exception {
        loginAs("13800000002");
        RecordDetailActivity invited = open(401);
        assertEquals("等待确认", text(invited, R.id.disDetail_tv_title));
        assertEquals("拒绝", text(invited, R.id.disDetail_bt_refuse));
        assertEquals("接受", text(invited, R.id.disDetail_bt_options));
        // Accepting moves the record to awaiting payment, hides refuse and turns the options
        // button into a back button.
        press(invited, R.id.disDetail_bt_options, "等待支付");
        assertFalse(shown(invited, R.id.disDetail_bt_refuse));
        assertEquals("返回", text(invited, R.id.disDetail_bt_options));
        click(invited, R.id.disDetail_bt_options);
        assertTrue(invited.isFinishing());

        loginAs("13800000001");
        RecordDetailActivity sponsor = fromRecord(401);
        // While awaiting payment the sponsor sees the payment choices and no options button.
        assertTrue(shown(sponsor, R.id.disDetail_ll_payInfo));
        assertFalse(shown(sponsor, R.id.disDetail_bt_options));
        // This first attempt comes before Pingpp.payNextForTest and ends in the failure toast,
        // leaving the status unchanged.
        click(sponsor, R.id.disDetail_tv_wxpay);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("等待支付", text(sponsor, R.id.disDetail_tv_title));

        Pingpp.payNextForTest();
        click(sponsor, R.id.disDetail_tv_alipay);
        Dispatcher calls = OkHttpUtils.getInstance().getClient().dispatcher();
        // Polls the app's OkHttp dispatcher every 2 ms until no call is running; a call that never
        // ends would keep the test here.
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(2); // until the stand-in has made the charge
        }
        // The screen only turns to paid after the server reports it, so the record is marked paid
        // here and the test then waits for the title.
        assertTrue(server.markPaid(401)); // the payment's server side
        waitUntil(() -> text(sponsor, R.id.disDetail_tv_title).equals("已支付"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(sponsor, R.id.disDetail_ll_payInfo));
        assertTrue(shown(sponsor, R.id.disDetail_bt_options));
        assertEquals("进入会诊", text(sponsor, R.id.disDetail_bt_options));
        click(sponsor, R.id.disDetail_bt_options);
        assertEquals("102", chatWith(sponsor)); // the invited, 李华

        // In record 403 the logged-in doctor is the invited one, so the chat account returned is
        // the sponsor's.
        RecordDetailActivity asInvited = fromRecord(403); // 李华 invited 王明, paid
        assertEquals("进入会诊", text(asInvited, R.id.disDetail_bt_options));
        click(asInvited, R.id.disDetail_bt_options);
        assertEquals("102", chatWith(asInvited)); // the sponsor, 李华
    }

    @Test
    public void theSponsorCancelsAndTheInvitedRefuses() throws Exception {
        loginAs("13800000001");
        // Two new consultations to doctor 3 for different patients: the first is cancelled by the
        // sponsor, the second refused by the invitee.
        int cancelled = invite(3, 202), refused = invite(3, 203);
        RecordDetailActivity sponsor = open(cancelled);
        assertFalse(shown(sponsor, R.id.disDetail_bt_refuse));
        assertEquals("取消会诊", text(sponsor, R.id.disDetail_bt_options));
        press(sponsor, R.id.disDetail_bt_options, "会诊已取消");
        assertEquals("返回", text(sponsor, R.id.disDetail_bt_options));
        click(sponsor, R.id.disDetail_bt_options);
        assertTrue(sponsor.isFinishing());

        loginAs("13800000003");
        // The account logged in here is shown the refuse button for the second consultation, and
        // pressing it ends in the refused status.
        RecordDetailActivity invited = open(refused);
        press(invited, R.id.disDetail_bt_refuse, "会诊被拒绝");
        assertFalse(shown(invited, R.id.disDetail_bt_refuse));
        assertEquals("返回", text(invited, R.id.disDetail_bt_options));
    }
}
