/*
 * Checks the consultation tab: picking a doctor and a patient through their list screens, starting
 * a consultation, and the links to records and help. The helpers chain screens: next() starts
 * whatever a screen opened for a result, tapRow() waits for a row and taps it, and handBack()
 * passes a finished picker's result to its opener. A doctor pick goes from main to the doctor list
 * to the doctor's page, then hands results back in reverse. A patient pick goes from main to the
 * patient list and back. The start test then reads the consultation's status straight from the
 * test server.
 */
package com.welletor.app.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.mine.record.RecordListActivity;
import com.welletor.app.module.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ImFragmentTest extends AppHarness {

    private MainActivity main;

    /** Logs in as doctor 1, opens the main screen as the launcher does and taps the consultation tab. */
    private void openIm() throws Exception {
        loginAs("13800000001");
        main = start(shadowOf(Robolectric.buildActivity(AdActivity.class).setup().get()).getNextStartedActivity());
        click(main, R.id.main_rl_im);
        // Runs the tab switch now, so the tab's views can be found right after the click.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Starts the screen that the given one opened for a result. */
    private static <T extends Activity> T next(Activity from) throws Exception {
        // The result type is inferred from the call site, so a wrong screen type fails with a cast
        // error.
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** The picker has closed: its result goes back to the screen that opened it. */
    private static void handBack(Activity picker, Activity opener) {
        // A picker that has not finished has not chosen, so its result would be empty.
        assertTrue(picker.isFinishing());
        // The picker's own intent is passed as the request, so the opener receives the result for
        // the request it started.
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row at the list position, once it shows. */
    private static void tapRow(ListView list, int position) {
        // getChildAt needs the row laid out, and this assumes the list starts at position 0.
        waitUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Picks the doctor on the list's second row through the doctor's page. */
    private void pickDoctor() throws Exception {
        click(main, R.id.im_ll_selectDoctor);
        Activity doctors = next(main);
        // Row 0 is the search header, so row 1 is the first doctor.
        tapRow(doctors.findViewById(R.id.normal_listView), 1);
        Activity doctor = next(doctors);
        click(doctor, R.id.doctor_tv_select);
        // Results pass from the page to the list first, then from the list to main.
        handBack(doctor, doctors);
        handBack(doctors, main);
    }

    /** Picks the patient on the list's third row (李四). */
    private void pickPatient() throws Exception {
        click(main, R.id.im_ll_selectPatient);
        Activity patients = next(main);
        tapRow(patients.findViewById(R.id.normal_listView), 2);
        handBack(patients, main);
    }

    @Test
    public void aDoctorPickedInTheListEnablesTheStart() throws Exception {
        openIm();
        assertFalse(main.findViewById(R.id.im_bt_startIm).isEnabled());
        pickDoctor();

        assertEquals("李华", text(main, R.id.doctorItem_tv_name));
        // The picked doctor's fee shows on the tab.
        assertEquals("30", text(main, R.id.doctorItem_tv_fees));
        assertEquals("离线", text(main, R.id.doctorItem_tv_onLine));
        assertTrue(main.findViewById(R.id.im_bt_startIm).isEnabled());
    }

    @Test
    public void aPatientPickedInThePatientListIsShownOnTheTab() throws Exception {
        openIm();
        pickPatient();

        assertEquals(View.VISIBLE, main.findViewById(R.id.im_ll_patientLayout).getVisibility());
        assertEquals("李四", text(main, R.id.patientItem_tv_name));
        assertEquals("女", text(main, R.id.patientItem_tv_gender));
        assertEquals("年龄: 32\n咳嗽一周", text(main, R.id.patientItem_tv_desc));
    }

    @Test
    public void startSendsTheConsultationAndOpensItsRecord() throws Exception {
        openIm();
        pickDoctor();
        pickPatient();

        click(main, R.id.im_bt_startIm);
        // The pre-consultation layout showing is the sign that the start request has answered.
        waitUntil(() -> main.findViewById(R.id.im_ll_doctorLayoutPre).getVisibility() == View.VISIBLE);
        // Start stays disabled once the consultation is sent.
        assertFalse(main.findViewById(R.id.im_bt_startIm).isEnabled());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), opened.getComponent().getClassName());
        Record record = (Record) opened.getSerializableExtra("record");
        assertEquals("李华", record.invited_doctor.name);
        assertEquals("李四", record.patient.name);
        // The status is read with a separate client and the current user's token, so the check
        // does not depend on the app's screens.
        String status = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/consultations/discussions/" + record.id + "/status")
                .header("Authorization", "token " + UserStatus.getInstance().getToken()).build())
                .execute().body().string();
        // On failure the whole status body is printed as the assertion message.
        assertTrue(status, status.contains("\"status\":1"));
    }

    @Test
    public void theRecordsAndHelpLinksOpenTheirScreens() throws Exception {
        openIm();
        click(main, R.id.im_tv_patientRecord);
        assertEquals(RecordListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.im_tv_imHelper);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help link opens the web screen with the help page's URL.
        assertEquals("https://api.medchat.example/consultations/help", help.getStringExtra("url"));
    }
}
