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
        assertEquals(5, list.getCount());
        assertEquals("消化", name(list, 2));

        controller.resume().visible();
        waitUntil(() -> list.getCount() == 3 && list.getChildCount() > 1);
        assertEquals("呼吸", ((TextView) list.getChildAt(1).findViewById(R.id.knowledgeItem_title)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent articles = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals(702, articles.getIntExtra("category_id", 0));
        assertEquals("呼吸", articles.getStringExtra("title"));
    }
}
