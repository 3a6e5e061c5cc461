/*
 * Exercises the topic detail screen through TopicHarness, which logs a doctor in, opens the main
 * screen and then opens the topic by id. The first case covers the topic's header, its comments
 * and replies, and the follow and collect toggles. The second covers sharing through the share
 * dialog, and the third opens images from the header grid and from a comment. Each toggle is
 * clicked twice: every click is checked both on the button label and on the server's answer
 * through api, and the pair leaves the state as it started.
 */
package com.welletor.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.welletor.app.R;
import com.welletor.app.module.photo.ImageLargeActivity;
import com.welletor.app.module.photo.ImageLargesActivity;
import com.welletor.app.views.ImagesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicDetailActivityTest extends TopicHarness {

    @Test
    public void showsTheTopicWithItsCommentsAndTogglesFollowAndCollect() throws Exception {
        TopicDetailActivity detail = openTopic(501);
        assertEquals("李华", text(detail, R.id.topicDetail_tv_name));
        assertEquals("2017-06-03 08:00", text(detail, R.id.topicDetail_tv_created));
        // The grid's child count is its laid-out image cells, two for topic 501.
        assertEquals(2, ((GridView) detail.findViewById(R.id.topicDetail_gv_images)).getChildCount());
        ExpandableListView list = detail.findViewById(R.id.topicDetail_lv_comments);
        // shown walks the view tree, so it finds both comment group rows and reply child rows;
        // replies read as author, colon and text, with an @ mention when they answer a reply.
        assertNotNull(shown(list, "少盐少油最重要。"));
        assertNotNull(shown(list, "李华: 同意。"));
        assertNotNull(shown(list, "张丽: @李华 还要控制体重。"));
        assertNotNull(shown(list, "可以发一份饮食表给患者。"));

        assertEquals("已关注", text(detail, R.id.topicDetail_tv_follow));
        click(detail, R.id.topicDetail_tv_follow);
        waitUntil(() -> text(detail, R.id.topicDetail_tv_follow).equals("关注"));
        // The server's doctor record must agree with the button: not followed after the first
        // click.
        assertFalse(api("GET", "/basic/doctors/2").getBooleanValue("is_followed"));
        click(detail, R.id.topicDetail_tv_follow);
        waitUntil(() -> text(detail, R.id.topicDetail_tv_follow).equals("已关注"));
        assertTrue(api("GET", "/basic/doctors/2").getBooleanValue("is_followed"));

        assertEquals("已收藏", text(detail, R.id.topicDetail_tv_collect));
        click(detail, R.id.topicDetail_tv_collect);
        waitUntil(() -> text(detail, R.id.topicDetail_tv_collect).equals("收藏"));
        // The server's topic record must likewise show the topic as no longer collected.
        assertFalse(api("GET", "/community/topics/501").getBooleanValue("is_collected"));
        click(detail, R.id.topicDetail_tv_collect);
        waitUntil(() -> text(detail, R.id.topicDetail_tv_collect).equals("已收藏"));
        assertTrue(api("GET", "/community/topics/501").getBooleanValue("is_collected"));
    }

    @Test
    public void sharesThroughTheShareDialog() throws Exception {
        TopicDetailActivity detail = openTopic(502);
        click(detail, R.id.topicDetail_tv_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the first row of the dialog's list picks the first share option.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT, whose
        // text includes the topic's web link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://webhost.example/topics/502"));
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void picturesOpenTheViewers() throws Exception {
        TopicDetailActivity detail = openTopic(501);
        GridView header = detail.findViewById(R.id.topicDetail_gv_images);
        // Tapping the second of two header images opens the multi-image viewer on page 1.
        header.performItemClick(header.getChildAt(1), 1, 1);
        ImageLargesActivity large = start(shadowOf(detail).getNextStartedActivity());
        ViewPager pager = large.findViewById(R.id.images_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The viewer finishes at once when its images extra is the string "null".
        assertTrue(start(new Intent(detail, ImageLargesActivity.class).putExtra("images", "null")).isFinishing());

        // row climbs from the matching text view to the list's direct child, so the grid found is
        // the one inside that comment's row.
        GridView comment = row(detail.findViewById(R.id.topicDetail_lv_comments), "可以发一份饮食表给患者。")
                .findViewById(R.id.TopicCG_gv_images);
        comment.performItemClick(comment.getChildAt(0), 0, 0);
        // A comment image opens an in-screen dialog rather than another activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagesDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Topic 503 has a single image, which opens the single-image viewer with the full URL
        // built from the server's base URL.
        TopicDetailActivity single = openTopic(503);
        header = single.findViewById(R.id.topicDetail_gv_images);
        header.performItemClick(header.getChildAt(0), 0, 0);
        Intent one = shadowOf(single).getNextStartedActivity();
        assertEquals(ImageLargeActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/topic503.jpg", one.getStringExtra("image"));
    }
}
