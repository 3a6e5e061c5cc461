/*
 * Opens the collection screen from the Mine tab and checks both of its pages: collected topics,
 * where a topic collected on the server after the first load only appears after a pull-to-refresh,
 * and collected articles, reached through the second tab label. Opening a row from either page
 * starts the matching detail screen with that item's id. The screen field is set before the page
 * and open helpers are used.
 */
package com.welletor.app.module.mine.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.welletor.app.R;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.TopicHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends TopicHarness {

    private CollectActivity screen;

    /**
     * Finds the page through the tag that FragmentPagerAdapter gives its fragments,
     * "android:switcher:" plus the pager id and the position. A page that has not been created yet
     * gives null and this throws.
     */
    private View page(int position) {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.Collect_viewPager + ":" + position).getView();
    }

    /** Opens the row that shows the text; what it starts. */
    private Intent open(ListView list, String text) {
        View row = row(list, text);
        // Clicks with the row's own position and id 0, so the listener must choose what to open by
        // position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsCollectedTopicsAndArticlesAndOpensThem() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.main_rl_user);
        // Lets the tab switch take effect before the button on the user page is clicked.
        settle(100);
        click(main, R.id.user_collect);
        screen = start(shadowOf(main).getNextStartedActivity());
        ListView topics = page(0).findViewById(R.id.normal_listView);
        waitUntil(() -> shown(topics, "高血压患者如何控制饮食") != null);

        // Collects topic 503 on the server after the first load, so the list can only show it
        // after a refresh.
        api("POST", "/community/topics/503/collect");
        PtrFrameLayout ptr = page(0).findViewById(R.id.normal_ptrFrameLayout);
        ptr.autoRefresh();
        // Waits for the refresh to end as well, so that later clicks are not made while the list
        // is still reloading.
        waitUntil(() -> !ptr.isRefreshing() && shown(topics, "骨折术后康复训练") != null);
        Intent topic = open(topics, "高血压患者如何控制饮食");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(501, topic.getIntExtra("id", 0));

        // Tapping the knowledge label moves the pager to page 1. The article id arrives as the
        // string "801", while the topic id is an int extra.
        click(screen, R.id.collect_tv_knowledge);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.Collect_viewPager)).getCurrentItem());
        ListView articles = page(1).findViewById(R.id.normal_listView);
        waitUntil(() -> shown(articles, "高血压的家庭管理") != null);
        Intent article = open(articles, "高血压的家庭管理");
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("801", article.getStringExtra("article_id"));
    }
}
