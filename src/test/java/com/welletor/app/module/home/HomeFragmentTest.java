/*
 * Checks the home tab of the main screen. Its topic feed refreshes on pull and pages on swipes to
 * the end, its banner pages open the screens their routes name, and a row and the create button
 * open their screens. openHome logs in, follows the launch screen into the main screen and taps
 * the home tab, leaving main and list for the tests. postTopic writes topics straight to the test
 * server with the current user's token, so the next refresh or page sees them.
 */
package com.welletor.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppHarness {

    private MainActivity main;
    private ListView list;

    /** Logs in as doctor 1, opens the main screen as the launcher does and taps the home tab. */
    private void openHome() throws Exception {
        loginAs("13800000001");
        // The main screen is reached through the launch screen's started intent, as on a normal
        // start.
        main = start(shadowOf(Robolectric.buildActivity(AdActivity.class).setup().get()).getNextStartedActivity());
        click(main, R.id.main_rl_home);
        // A short settle lets the tab's fragment attach before its list is looked up.
        settle(100);
        list = main.findViewById(R.id.normal_listView);
    }

    /** Topic rows, without the banner header and the load-more footer. */
    private int rows() {
        // Before the feed loads the count can be below 2, which would give a negative number, so
        // it is clamped: a count of 0 gives 0, and 6 gives 4.
        return Math.max(0, list.getCount() - 2);
    }

    private String title(int position) {
        // getChildAt takes a child index, so the adapter position is shifted by the first visible
        // position; this only works for rows on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.topicItem_title)).getText().toString();
    }

    @Test
    public void theFeedRefreshesOnPullAndLoadsTheNextPageAtItsEnd() throws Exception {
        openHome();
        PtrFrameLayout frame = main.findViewById(R.id.normal_ptrFrameLayout);
        // The user pulls once the first load's header has closed.
        waitUntil(() -> rows() == 4 && frame.getHeaderView().getBottom() == 0);
        assertEquals("高血压患者如何控制饮食", title(1));

        // Four topics plus 17 new ones make 21: the refresh shows a first page of 20 with the
        // newest first, and the 21st comes with the next page.
        for (int i = 1; i <= 17; i++) {
            postTopic("话题" + i);
        }
        ListGestures.swipe(frame, frame.getHeight() / 2f);
        waitUntil(() -> rows() == 20 && title(1).equals("话题17"));

        // A single swipe may not reach the end, so the swipe repeats inside the wait until the
        // extra row arrives.
        waitUntil(() -> {
            ListGestures.swipe(list, -list.getHeight() / 2f);
            settle(100);
            return rows() == 21;
        });
        // The banner header sits at position 0, so position 21 holds the 21st, oldest topic.
        assertEquals("一例少见病例讨论", ((TopicItem) list.getItemAtPosition(21)).title);

        // The next page is empty; a load-more after it still starts.
        ListGestures.swipe(list, -list.getHeight() / 2f);
        waitForRequests();
        // One more topic is posted after the empty page; the next load-more must still fetch it as
        // row 22.
        postTopic("话题18");
        waitUntil(() -> {
            ListGestures.swipe(list, -list.getHeight() / 2f);
            settle(100);
            return rows() == 22;
        });
    }

    private static void postTopic(String title) throws IOException {
        // A separate client is used, with the token header set by hand, so the post does not go
        // through the app.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/community/topics")
                .header("Authorization", "token " + UserStatus.getInstance().getToken())
                .post(new FormBody.Builder().add("title", title).add("content", "内容").add("images", "[]").build())
                .build()).execute().close();
    }

    @Test
    public void aBannerOpensWhatItsRouteNames() throws Exception {
        openHome();
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        // The indicator shows four banner pages.
        assertEquals(4, ((PageIndicatorView) main.findViewById(R.id.home_pageIndicator)).getCount());

        Map<String, Intent> opened = new HashMap<>();
        // The banner advances by itself meanwhile, so every page is visited more than once.
        for (int item = 0; item < 8; item++) {
            pager.setCurrentItem(item, false);
            settle(100);
            // Every page the pager currently holds is clicked, since which pages are attached
            // depends on the current item; a later visit to the same screen class overwrites the
            // map entry.
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                // The regex strips everything up to the last dot, so
                // ".module.topic.TopicDetailActivity" becomes "TopicDetailActivity".
                opened.put(next.getComponent().getShortClassName().replaceAll(".*\\.", ""), next);
            }
        }
        assertEquals(501, opened.get("TopicDetailActivity").getIntExtra("id", 0));
        assertEquals("801", opened.get("ArticleDetailActivity").getStringExtra("article_id"));
        assertEquals("https://webhost.example/events", opened.get("WebViewActivity").getStringExtra("url"));
        assertEquals(402, opened.get("RecordDetailActivity").getIntExtra("record_id", 0));
    }

    @Test
    public void aRowOpensItsTopicAndCreateOpensTheForm() throws Exception {
        openHome();
        waitUntil(() -> rows() == 4);
        // The banner header takes position 0, so position 2 is the second topic.
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getItemIdAtPosition(2));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals("com.welletor.app.module.topic.TopicDetailActivity", topic.getComponent().getClassName());
        assertEquals(502, topic.getIntExtra("id", 0));

        click(main, R.id.home_iv_create);
        assertEquals("com.welletor.app.module.topic.create.TopicCreateActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
