/*
 * Checks the patient detail screen end to end. It finishes at once without a patient id, and the
 * reply screen finishes at once without a record id. With id 201 it loads the patient header and
 * two records, and links to the examination web page and to the pictures screen. After a reply is
 * posted and its result handed back, the first record shows the reply. Rows are addressed by list
 * position, with the header at 0 and records at 1 and 2.
 */
package com.welletor.app.module.patient.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.module.patient.confirm.PatientPicturesActivity;
import com.welletor.app.module.patient.reply.PatientReplyActivity;
import com.welletor.app.module.web.WebViewLandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailActivityTest extends AppHarness {

    @Test
    public void showsTheRecordsOpensExaminationAndPicturesAndRefreshesAfterAReply() throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class);
        assertTrue(start(intent).isFinishing()); // no patient id, and below no record id
        assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), PatientReplyActivity.class)).isFinishing());
        // Copying the intent keeps the original without extras; the id is an int here.
        PatientDetailActivity detail = start(new Intent(intent).putExtra("id", 201));
        ListView list = detail.findViewById(R.id.normal_listView);
        waitUntil(() -> list.getCount() == 4); // the patient's header, two records, the load-more footer
        assertFalse(detail.findViewById(R.id.base_content_loading).isShown());
        assertEquals("张三", text(detail, R.id.patientDetail_tv_name));
        assertEquals("年龄：45", text(detail, R.id.patientDetail_tv_age));
        View record = ListGestures.row(list, 1), replied = ListGestures.row(list, 2);
        // The first record's status grid holds two entries; it has no reply yet, so its reply text
        // is hidden while its reply button stays shown.
        assertEquals(2, ((GridView) record.findViewById(R.id.patientDetailItem_gv_status)).getAdapter().getCount());
        assertFalse(record.findViewById(R.id.patientDetailItem_tv_reply).isShown());
        assertEquals("注意低脂饮食，按时服药", ListGestures.text(list, 2, R.id.patientDetailItem_tv_reply));
        // A record that already has a reply hides its reply button.
        assertFalse(replied.findViewById(R.id.patientDetailItem_toReply).isShown());

        click(detail, R.id.patientDetail_tv_check);
        Intent exam = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewLandActivity.class.getName(), exam.getComponent().getClassName());
        // The examination link carries the patient id in its path, and the title extra carries the
        // patient's name.
        assertEquals("https://clinic.example/examination/201", exam.getStringExtra("url"));
        assertEquals("张三", exam.getStringExtra("title"));
        click(detail, R.id.patientDetail_tv_pictures);
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals(PatientPicturesActivity.class.getName(), pictures.getComponent().getClassName());
        // The pictures screen receives the id as a String, which is the form
        // PatientPicturesActivity is started with in its own test.
        assertEquals("201", pictures.getStringExtra("id"));

        record.findViewById(R.id.patientDetailItem_toReply).performClick();
        ShadowActivity.IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
        // The reply screen is started with request code 10, and the detail screen's result
        // handling is keyed on that code.
        assertEquals(10, toReply.requestCode);
        PatientReplyActivity reply = start(toReply.intent);
        ((EditText) reply.findViewById(R.id.topicComment_et_content)).setText("建议做动态心电图");
        click(reply, R.id.base_title_bar_rl_right);
        // The reply screen finishes only after the post succeeds, so the toast is checked after
        // that.
        waitUntil(reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(toReply.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // Once the result is delivered, record 1 shows the text just posted and hides its reply
        // button, which requires the list to have reloaded from the server.
        waitUntil(() -> ListGestures.text(list, 1, R.id.patientDetailItem_tv_reply).equals("建议做动态心电图"));
        assertFalse(ListGestures.row(list, 1).findViewById(R.id.patientDetailItem_toReply).isShown());
    }
}
