/*
 * Checks the two follow lists, the doctors the logged-in user follows and those who follow them.
 * For each list it checks the title, each row's name and follow label, and that tapping a row
 * starts DoctorActivity with that row's Doctor passed as the serializable extra "doctor". Each
 * list activity is built on its own, without going through the Mine tab.
 */
package com.welletor.app.module.mine.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.module.doctor.home.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest extends AppHarness {

    @Test
    public void myFollowsAndMyFollowersListAndOpenDoctors() throws Exception {
        loginAs("13800000001");
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ListView list = follows.findViewById(R.id.normal_listView);
        // The child count includes the load-more footer, so 2 means one doctor row.
        waitUntil(() -> list.getChildCount() == 2); // 李华 and the load-more footer
        assertEquals("我的关注", text(follows, R.id.base_title_bar_tv_title));
        assertEquals("李华", ListGestures.text(list, 0, R.id.doctorItem_tv_name));
        assertEquals("已关注", ListGestures.text(list, 0, R.id.doctorItem_tv_follow));
        ListGestures.tap(list, 0);
        Intent open = shadowOf(follows).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName(), open.getComponent().getClassName());
        // The passed Doctor still has is_followed set, matching the label shown on its row.
        assertTrue(((Doctor) open.getSerializableExtra("doctor")).is_followed);

        FollowMeActivity followers = Robolectric.buildActivity(FollowMeActivity.class).setup().get();
        ListView rows = followers.findViewById(R.id.normal_listView);
        // Two follower rows plus the footer.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("关注我的", text(followers, R.id.base_title_bar_tv_title));
        assertEquals("李华", ListGestures.text(rows, 0, R.id.doctorItem_tv_name));
        assertEquals("已关注", ListGestures.text(rows, 0, R.id.doctorItem_tv_follow));
        assertEquals("张丽", ListGestures.text(rows, 1, R.id.doctorItem_tv_name));
        // This follower is not followed back, so the row shows the plain follow label instead of
        // the followed one.
        assertEquals("关注", ListGestures.text(rows, 1, R.id.doctorItem_tv_follow));
        ListGestures.tap(rows, 1);
        // Tapping the second row passes that row's doctor, not the first one's.
        assertEquals("张丽", ((Doctor) shadowOf(followers).getNextStartedActivity().getSerializableExtra("doctor")).name);
    }
}
