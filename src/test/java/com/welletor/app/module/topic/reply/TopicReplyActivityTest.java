/*
 * Follows a reply from the topic detail screen back to it. An empty reply is refused. A picture
 * whose file is moved away fails and shows a retry button. Publishing is refused while any picture
 * is not uploaded, and after a retry the reply goes through. The reply's result is then handed
 * back to the detail screen, which shows the new comment, and the backend's topic 502 holds that
 * comment with both pictures.
 */
package com.welletor.app.module.topic.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.welletor.app.R;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.TopicHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicReplyActivityTest extends TopicHarness {

    @Test
    public void aReplyWaitsForItsPicturesThenShowsInTheTopicAndAnEmptyOneIsRefused() throws Exception {
        TopicDetailActivity detail = openTopic(502);
        click(detail, R.id.topicDetail_tv_reply);
        // The intent is kept because receiveResult below needs the same one to route the reply's
        // result back.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        TopicReplyActivity reply = start(intent);

        click(reply, R.id.base_title_bar_rl_right);
        waitUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());

        // Moving the file away before it is picked makes this picture's upload fail; it is moved
        // back before the retry.
        File picture = picture("reply.png", 300, 200), away = new File(picture.getPath() + ".away");
        picture.renameTo(away);
        pickPicture(reply, picture);
        View retry = reply.findViewById(R.id.TopicUploadImageViewRetry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        pickPicture(reply, picture("second.png", 200, 300));
        ViewGroup tiles = reply.findViewById(R.id.topicCreate_fl_content);
        // Two picture tiles plus the extra child: the failed tile still counts.
        waitUntil(() -> tiles.getChildCount() == 3);
        waitForRequests();
        // Previewing the failed tile 0 still shows both pictures, starting at index 0.
        tiles.getChildAt(0).performClick();
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.images_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) reply.findViewById(R.id.topicCreate_et_content)).setText("退热贴也有用。");
        click(reply, R.id.base_title_bar_rl_right);
        // The failed picture counts as not uploaded, so publishing is refused and the screen stays
        // open.
        waitUntil(() -> "还在上传中,您在稍等下.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());

        away.renameTo(picture);
        retry.performClick();
        View loading = reply.findViewById(R.id.TopicUploadImageViewLoading);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, retry.getVisibility());
        click(reply, R.id.base_title_bar_rl_right);
        waitUntil(reply::isFinishing);

        // Hands the reply's result code and intent to the detail screen, as the system does when
        // the reply screen returns.
        shadowOf(detail).receiveResult(intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        settle(100);
        assertNotNull(shown(detail.findViewById(R.id.topicDetail_lv_comments), "退热贴也有用。"));
        JSONArray comments = api("GET", "/community/topics/502").getJSONArray("comments");
        // Backend appends top-level comments at the end of the topic's list, so index 1 is the
        // second comment, with both pictures attached.
        assertEquals(2, comments.getJSONObject(1).getJSONArray("images").size());
    }
}
