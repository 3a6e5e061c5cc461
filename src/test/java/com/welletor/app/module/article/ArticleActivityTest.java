/*
 * Drives one category's article list against the test server. The open helper starts the screen
 * with a category id and title, then waits until either the error status or a list adapter
 * appears. One test checks the title, the first rows, pull-to-refresh, a load-more that finds
 * nothing and ends the list, and the tap that opens the article detail with its extras. The other
 * starts with a rejected token, checks the error page, then logs in and retries.
 */
package com.welletor.app.module.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest extends AppHarness {

    /**
     * Both fields are set by open(), so each test calls open() before rows() or any use of the
     * list.
     */
    private ArticleActivity screen;
    private ListView list;

    /** Opens the category as the knowledge tab does and waits until its first request has answered. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("category_id", 1).putExtra("title", "心血管");
        screen = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.normal_listView);
        // Either condition ends the wait: the visible status for a failed first request, the
        // adapter for a successful one; waiting on just one would never be met in the other test.
        waitUntil(() -> screen.findViewById(R.id.base_content_loadingStatus).getVisibility() == View.VISIBLE
                || list.getAdapter() != null);
    }

    private int rows() {
        // The footer is an adapter entry too: two articles and one footer give a count of 3, and 3
        // - 1 = 2 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheCategoryRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
        loginAs("13800000001");
        open();
        assertEquals("心血管", text(screen, R.id.base_title_bar_tv_title));
        assertEquals(2, rows());
        // A null convertView makes the adapter inflate a fresh row for position 0, so its texts
        // can be read whether or not it is laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("高血压的家庭管理", text(row, R.id.articleItem_title));
        assertEquals("作者：王明", text(row, R.id.articleItem_author));

        PtrFrameLayout ptr = screen.findViewById(R.id.normal_ptrFrameLayout);
        ptr.autoRefresh();
        // Until the header has slid back: idling a looper that it still posts to never ends.
        waitUntil(() -> !ptr.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(2, rows());

        // The footer asks for the rows after the two shown; there are none, and the list stays
        // without the empty page and ends.
        TextView footer = (TextView) list.getAdapter().getView(2, null, list);
        footer.performClick();
        waitForRequests();
        assertEquals(2, rows());
        assertFalse(screen.findViewById(R.id.base_content_loading).isShown());
        assertEquals("没有更多了", footer.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("article_id"));
        assertEquals("https://appdomain.example/articles/801", next.getStringExtra("url"));
        // The collected flag travels in the intent, so the detail screen starts with the row's
        // collected state.
        assertTrue(next.getBooleanExtra("is_collect", false));
        ArticleDetailActivity detail = start(next);
        assertFalse(detail.isFinishing());
        assertEquals("高血压的家庭管理", text(detail, R.id.web_tv_center));
    }

    @Test
    public void aFailedLoadOffersRetryWhichLoadsAgain() throws Exception {
        // A bad Authorization header makes the first request fail; logging in before the retry is
        // what lets the second request succeed here.
        OkHttpUtils.getInstance().addHeader("Authorization", "token expired");
        open();
        assertEquals("网络异常，请稍后重试", text(screen, R.id.base_content_tv_loadingStatus));

        loginAs("13800000001");
        click(screen, R.id.base_content_bt_refresh_it);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, rows());
        assertFalse(screen.findViewById(R.id.base_content_loading).isShown());
    }

    /**
     * Reads a TextView inside a row view; calls that pass a screen instead resolve to the
     * harness's method for activities, since an Activity is not a View.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
