/*
 * Posts a reply to a comment and a reply to a reply from the topic detail screen. It checks that
 * the comment screen's hint names whoever is being answered, and that the detail list then shows
 * the new line under the logged-in doctor's name, with an @ mention when a reply is answered.
 */
package com.welletor.app.module.topic.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welletor.app.R;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.TopicHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicCommentActivityTest extends TopicHarness {

    /**
     * Set at the start of the test and read by comment, which needs the detail screen to have just
     * started the comment screen.
     */
    private TopicDetailActivity detail;
    private ExpandableListView list;

    /** Writes the text on the comment screen the detail started, publishes, hands the result back. */
    private void comment(String hint, String text) throws Exception {
        Intent intent = shadowOf(detail).getNextStartedActivity();
        TopicCommentActivity screen = start(intent);
        EditText content = screen.findViewById(R.id.topicComment_et_content);
        assertEquals(hint, content.getHint().toString());
        content.setText(text);
        click(screen, R.id.base_title_bar_rl_right);
        waitUntil(screen::isFinishing);
        // RESULT_OK is passed explicitly instead of the screen's own code, and the settle gives
        // the list time to refresh.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        settle(100);
    }

    @Test
    public void repliesToACommentAndToAReplyOfIt() throws Exception {
        detail = openTopic(501);
        list = detail.findViewById(R.id.topicDetail_lv_comments);
        // Clicking a comment's group row opens a reply to that comment.
        row(list, "少盐少油最重要。").performClick();
        comment("回复王明", "谢谢补充。");
        assertNotNull(shown(list, "王明: 谢谢补充。"));

        View child = shown(list, "李华: 同意。");
        // A reply's child row is clicked through performItemClick with its flat position, so the
        // list's own child-click handling runs.
        list.performItemClick(child, list.getPositionForView(child), 0);
        comment("回复李华", "还有限酒。");
        assertNotNull(shown(list, "王明: @李华 还有限酒。"));
    }
}
