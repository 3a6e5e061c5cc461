/*
 * Walks one doctor's page in a single long test. Opened from the doctor list, the page shows the
 * doctor's header and details at once, then the follow state from the server. The intro expands
 * and collapses on tap, and the publish tab lists the doctor's topics and supports load-more. The
 * test then toggles follow and reopens the page by id to see the stored state. It also opens
 * doctor 1's page, where follow is hidden, and a page with no doctor id, which finishes.
 */
package com.welletor.app.module.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.module.doctor.list.DoctorListActivity;
import com.welletor.app.module.topic.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoctorActivityTest extends AppHarness {

    @Test
    public void theListsDoctorShowsAtOnceWithItsWaveTabsAndFollow() throws Exception {
        loginAs("13800000001");
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        ListView list = doctors.findViewById(R.id.normal_listView);
        // Five entries are the search header, three doctors and the footer; requiring laid-out
        // children makes sure the tapped row exists.
        waitUntil(() -> list.getCount() == 5 && list.getChildCount() > 3);
        // Position 1 is the first doctor, right after the search header.
        ListGestures.tap(list, 1);
        DoctorActivity page = start(shadowOf(doctors).getNextStartedActivity());

        assertTrue(page.findViewById(R.id.doctor_waveView).isShown());
        assertEquals("李华", text(page, R.id.doctor_tv_name));
        // The select view stays hidden because this list was not opened for picking.
        assertFalse(page.findViewById(R.id.doctor_tv_select).isShown());
        waitUntil(() -> text(page, R.id.doctor_tv_follow).equals("已关注"));
        assertEquals("上海 上海", text(page, R.id.doctorHome_tv_address));
        assertEquals("副主任医师", text(page, R.id.doctorHome_tv_title));
        assertEquals("市中心医院", text(page, R.id.doctorHome_tv_organization));
        TextView intro = page.findViewById(R.id.doctorHome_tv_description);
        assertEquals("擅长慢性咳嗽与哮喘的诊治。", intro.getText().toString());
        // Each tap toggles the intro between unlimited lines and three.
        intro.performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        intro.performClick();
        assertEquals(3, intro.getMaxLines());

        click(page, R.id.doctor_tv_publish);
        // The publish tab's list may not exist right after the click, so the null check comes
        // before the child count.
        waitUntil(() -> page.findViewById(R.id.normal_listView) != null
                && ((ListView) page.findViewById(R.id.normal_listView)).getChildCount() > 1);
        ListView topics = page.findViewById(R.id.normal_listView);
        assertFalse(page.findViewById(R.id.doctorHome_tv_address).isShown());
        assertEquals("高血压患者如何控制饮食", ListGestures.text(topics, 0, R.id.topicItem_title));
        // The last adapter entry is the footer, and clicking it asks for a next page that comes
        // back empty.
        topics.getAdapter().getView(topics.getCount() - 1, null, topics).performClick(); // an empty next page
        waitForRequests();
        // Here the second fragment in the manager holds the publish tab's view.
        View publish = page.getSupportFragmentManager().getFragments().get(1).getView();
        assertFalse(publish.findViewById(R.id.base_content_loading).isShown()); // no empty state over the rows
        ListGestures.tap(topics, 0);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(501, topic.getIntExtra("id", 0));

        click(page, R.id.doctor_tv_follow);
        waitUntil(() -> text(page, R.id.doctor_tv_follow).equals("关注"));
        DoctorActivity byId = start(new Intent(page, DoctorActivity.class).putExtra("doctor_id", 2));
        waitUntil(() -> text(byId, R.id.doctor_tv_name).equals("李华"));
        assertEquals("关注", text(byId, R.id.doctor_tv_follow));
        // The latest dialog, whichever it was, is closed once the page has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(byId, R.id.doctor_tv_follow);
        waitUntil(() -> text(byId, R.id.doctor_tv_follow).equals("已关注"));

        DoctorActivity own = start(new Intent(page, DoctorActivity.class).putExtra("doctor_id", 1));
        waitUntil(() -> text(own, R.id.doctor_tv_name).equals("王明"));
        // On doctor 1's page the follow view is hidden for this login.
        assertFalse(own.findViewById(R.id.doctor_tv_follow).isShown());

        // Without a doctor id the page finishes at once.
        assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), DoctorActivity.class)).isFinishing());
    }
}
