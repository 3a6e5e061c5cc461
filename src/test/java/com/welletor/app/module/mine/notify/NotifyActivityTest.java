/*
 * Follows a notification from the Mine tab's badge to its target page. Clicking a notice opens the
 * page it refers to, a consultation record or a topic, and marks the notice read both in the list
 * and on the server. Once every notice is read, the badge hides after the main screen resumes. The
 * notices and list fields are set inside the test before the mark and open helpers are used.
 */
package com.welletor.app.module.mine.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.topic.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest extends AppHarness {

    private NotifyActivity notices;
    private ListView list;

    /**
     * Reads the red point of a child view. Child index equals adapter position only while the list
     * is unscrolled, which holds here.
     */
    private int mark(int row) {
        return list.getChildAt(row).findViewById(R.id.notifyItem_red_point).getVisibility();
    }

    private Intent open(int row) {
        // Clicks with the child view, its position and its adapter id, as a real tap would.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return shadowOf(notices).getNextStartedActivity();
    }

    /**
     * Asks the red-badge endpoint for data.notifications. IOException becomes AssertionError
     * because the waitUntil lambda cannot throw checked exceptions.
     */
    private static long unreadOnServer(String token) {
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/basic/red-badge")
                    .header("Authorization", "token " + token).build()).execute().body().string();
            return JSON.parseObject(body).getJSONObject("data").getLongValue("notifications");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clickedNoticesOpenTheirPageAndAreReadSoTheBadgeDrops() throws Exception {
        String token = loginAs("13800000001").token;
        // Unlike the other main-screen tests, this builds MainActivity without the ad screen's
        // intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.main_rl_user);
        settle(200);
        View badge = main.findViewById(R.id.user_notificationRedDot);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        click(main, R.id.user_notification);
        notices = start(shadowOf(main).getNextStartedActivity());
        list = (ListView) notices.findViewById(R.id.normal_listView);
        // Three notices and the load-more footer make four children.
        waitUntil(() -> list.getChildCount() == 4);   // three notices and the load-more footer

        assertEquals("张丽接受了你的会诊邀请",
                ((TextView) list.getChildAt(1).findViewById(R.id.notifyItem_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, mark(0));
        assertEquals(View.VISIBLE, mark(1));
        // The third notice is already read, so the server's unread count starts at two.
        assertEquals(View.INVISIBLE, mark(2));

        Intent discussion = open(1);
        assertEquals(RecordDetailActivity.class.getName(), discussion.getComponent().getClassName());
        assertEquals(402, discussion.getIntExtra("record_id", 0));
        // Opening notice 1 must hide its point and drop the server count from two to one; opening
        // notice 0 then drops it to zero.
        waitUntil(() -> mark(1) == View.INVISIBLE && unreadOnServer(token) == 1);
        Intent topic = open(0);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(502, topic.getIntExtra("id", 0));
        waitUntil(() -> mark(0) == View.INVISIBLE && unreadOnServer(token) == 0);

        settle(500);
        // Only the resume makes the main screen reread the badge; the earlier settle lets pending
        // work finish first.
        controller.pause().resume();
        waitUntil(() -> badge.getVisibility() == View.INVISIBLE);
    }
}
