/*
 * Checks that the knowledge tab's category list is filled from bundled data before any server
 * reply and is then replaced by the server's categories, and that tapping a card opens the article
 * list for that category. MainActivity is built from the intent the ad screen starts and is only
 * created and started at first, so the list can be read and tapped before resuming lets the
 * server's answer in. The intent from that early tap is kept and started at the very end, once the
 * server's data has arrived.
 */
package com.welletor.app.module.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.bean.knowleage.Category;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.article.ArticleActivity;
import com.welletor.app.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeFragmentTest extends AppHarness {

    /**
     * Casts the list item to Category, so it only works for positions backed by the adapter; a
     * header or footer position would throw ClassCastException.
     */
    private static String name(ListView list, int position) {
        return ((Category) list.getItemAtPosition(position)).name;
    }

    @Test
    public void theBundledCategoriesShowAtOnceAndTheServersReplaceThem() throws Exception {
        loginAs("13800000001");
        Intent next = shadowOf(Robolectric.buildActivity(AdActivity.class).setup().get()).getNextStartedActivity();
        // Before the looper runs, so before the server's answer can arrive.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create().start();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.knowledge_recycleView);
        // Five bundled categories, with index 2 named as asserted; the count is read before the
        // looper has run.
        assertEquals(5, list.getCount());
        assertEquals("消化", name(list, 2));
        shadowOf(list).performItemClick(0);
        // The started intent is kept but not started yet, so the last check can show that an early
        // tap still lists the server's articles.
        Intent bundled = shadowOf(main).getNextStartedActivity();

        controller.resume().visible();
        // The server's categories are the bundled ones, with their articles counted.
        waitUntil(() -> "2".equals(((Category) list.getItemAtPosition(0)).count) && list.getChildCount() > 1);
        assertEquals("呼吸", ((TextView) list.getChildAt(1).findViewById(R.id.knowledgeItem_title)).getText().toString());
        // Clicking the child view with its adapter position and id goes through the item click
        // listener as a real tap would; the intent then carries category id 2 and the row's title.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent articles = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals(2, articles.getIntExtra("category_id", 0));
        assertEquals("呼吸", articles.getStringExtra("title"));

        // The bundled card tapped before the server answered lists the server's articles.
        ListView rows = start(bundled).findViewById(R.id.normal_listView);
        waitUntil(() -> rows.getAdapter() != null);
        // Footer views are subtracted so that only article rows are counted, here the server's
        // two.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }
}
