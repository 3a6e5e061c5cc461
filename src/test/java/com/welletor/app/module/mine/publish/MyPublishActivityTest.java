/*
 * Creates twenty topics for the logged-in user on the server, then opens My publish from the Mine
 * tab. It checks the first page, the load-more footer, and a pull-to-refresh that goes back to the
 * first page with the newest topic on it. Finally it opens that topic, which must start
 * TopicDetailActivity with the server's id for it.
 */
package com.welletor.app.module.mine.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welletor.app.R;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.TopicHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest extends TopicHarness {

    /**
     * Counts only the wrapped adapter's rows, leaving out the header and footer views, and gives 0
     * before any adapter is set. The cast relies on the list having such views, so that getAdapter
     * returns a HeaderViewListAdapter.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void pagesMyTopicsRefreshesThemAndOpensOne() throws Exception {
        MainActivity main = startMain();
        for (int i = 0; i < 20; i++) {
            api("POST", "/community/topics", "title", "话题" + i, "content", "内容");
        }
        click(main, R.id.main_rl_user);
        settle(100);
        click(main, R.id.user_publish);
        MyPublishActivity screen = start(shadowOf(main).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.normal_listView);
        // The first page shows twenty rows, even though the twenty new topics are not the only
        // ones the account has.
        waitUntil(() -> rows(list) == 20);

        // The last adapter position is the load-more footer; its view is built directly and
        // clicked, and the account then shows 22 topics in all.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitUntil(() -> rows(list) == 22);

        int id = api("POST", "/community/topics", "title", "最新话题", "content", "内容").getIntValue("id");
        PtrFrameLayout ptr = screen.findViewById(R.id.normal_ptrFrameLayout);
        ptr.autoRefresh();
        // The refresh resets the list to one page of twenty, with the topic made after the
        // load-more now among them.
        waitUntil(() -> rows(list) == 20 && !ptr.isRefreshing() && shown(list, "最新话题") != null);

        // Clicks at position 0, so the listener is expected to take its item from the list's first
        // row.
        list.performItemClick(row(list, "最新话题"), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("id", 0));
    }
}
