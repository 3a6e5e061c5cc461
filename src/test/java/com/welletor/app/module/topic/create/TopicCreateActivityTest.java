/*
 * Drives the topic-create screen through picking pictures, previewing them and publishing, and
 * checks each result through the backend's my_created list. Each test opens the screen fresh.
 * publish taps the title bar's right button and waits for a given toast. tiles returns the picture
 * container, which holds one child more than the pictures picked, so one picture gives two
 * children. A tile's upload counts as done once its loading view is gone.
 */
package com.welletor.app.module.topic.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welletor.app.R;
import com.welletor.app.module.topic.TopicHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TopicCreateActivityTest extends TopicHarness {

    /**
     * Set by open; every helper below reads it, so open must run first in each test.
     */
    private TopicCreateActivity screen;

    /** The create screen, as the home tab's create button opens it. */
    private void open() throws Exception {
        screen = start(new Intent(startMain(), TopicCreateActivity.class));
    }

    private void publish(String toast) {
        click(screen, R.id.base_title_bar_rl_right);
        // Only the latest toast is compared, so if the expected text was already the latest toast,
        // the wait ends at once without waiting for this click's answer.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private ViewGroup tiles() {
        return screen.findViewById(R.id.topicCreate_fl_content);
    }

    @Test
    public void publishesATopicWithACompressedPictureUploadedOnce() throws Exception {
        open();
        // A 2560×1920 picture, wider than the 1280 pixels the uploaded copy is checked for below.
        File picture = picture("big.png", 2560, 1920);
        pickPicture(screen, picture);
        waitUntil(() -> tiles().getChildCount() == 2);
        View loading = tiles().getChildAt(0).findViewById(R.id.TopicUploadImageViewLoading);
        waitUntil(() -> loading.getVisibility() == View.GONE);

        // The same file picked a second time is refused with a toast and adds no tile, so the
        // topic still carries one image.
        pickPicture(screen, picture);
        waitUntil(() -> "该图片已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, tiles().getChildCount());

        type(R.id.topicCreate_et_title, "新话题");
        type(R.id.topicCreate_et_content, "带一张图");
        publish("创建成功");
        assertTrue(screen.isFinishing());
        // Backend inserts each new topic at index 0 of its list, so results[0] of my_created is
        // the topic just published.
        JSONObject topic = api("GET", "/community/topics/my_created").getJSONArray("results").getJSONObject(0);
        assertEquals("新话题", topic.getString("title"));
        assertEquals(1, topic.getJSONArray("images").size());
        BufferedImage uploaded = ImageIO.read(new URL(topic.getJSONArray("images").getJSONObject(0).getString("url")));
        // The picture fetched from its URL is 1280 wide, against 2560 picked, so a half-width copy
        // was uploaded.
        assertEquals(1280, uploaded.getWidth());
    }

    @Test
    public void refusesAPictureStillUploadingAnEmptyTitleAndAnEmptyContent() throws Exception {
        open();
        pickPicture(screen, picture("small.png", 300, 200));
        // The test publishes as soon as the tile appears, before its upload ends, and expects the
        // still-uploading toast.
        stepUntil(() -> tiles().getChildCount() >= 2);
        publish("还在上传中,您在稍等下.");

        View loading = tiles().getChildAt(0).findViewById(R.id.TopicUploadImageViewLoading);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // Deleting the only picture tile leaves just the one extra child.
        tiles().getChildAt(0).findViewById(R.id.TopicUploadImageViewDelete).performClick();
        assertEquals(1, tiles().getChildCount());
        // The title is checked before the content, so with both empty only the title toast shows;
        // the content toast comes after a title is typed.
        publish("请输入标题");
        type(R.id.topicCreate_et_title, "只有文字");
        publish("请输入内容");
        type(R.id.topicCreate_et_content, "不带图");
        publish("创建成功");
        JSONObject topic = api("GET", "/community/topics/my_created").getJSONArray("results").getJSONObject(0);
        assertEquals("只有文字", topic.getString("title"));
        // The deleted picture is not sent, so the topic has no images.
        assertEquals(0, topic.getJSONArray("images").size());
    }

    @Test
    public void previewsEachTileInItsPlace() throws Exception {
        open();
        pickPicture(screen, picture("100.png", 100, 80));
        waitUntil(() -> tiles().getChildCount() == 2);
        waitForRequests();
        pickPicture(screen, picture("110.png", 110, 80));
        stepUntil(() -> tiles().getChildCount() >= 3);
        // The tapped tile is still uploading, yet the preview pager holds both pictures and opens
        // on the tapped one, index 1.
        tiles().getChildAt(1).performClick(); // its upload has only just started
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.images_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
