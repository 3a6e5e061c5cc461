/*
 * Opens the article detail screen by article id alone and checks what it loads from the server.
 * That covers the page URL, a token cookie for it, the collect state, the title and progress
 * reported through the page's chrome client, and a bottom bar that slides away on scrolling down
 * and back on scrolling up. Other tests toggle collecting and reopen to see the stored state,
 * share through the dialog and the system chooser, answer JavaScript calls from the page, walk
 * back through web history, and arrive from the notification list. Each open() call replaces
 * screen and web, so checks after a reopen read the new screen.
 */
package com.welletor.app.module.article.detail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.mine.notify.NotifyActivity;
import com.welletor.app.module.web.WebViewActivityTest;
import com.welletor.app.views.DLWebView;
import com.welletor.app.views.ImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest extends AppHarness {

    private ArticleDetailActivity screen;
    private DLWebView web;

    /** Opens the article as the home banner does, by its id alone: the page comes from the server's data. */
    private void open(String id) throws Exception {
        screen = start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("article_id", id));
        web = screen.findViewById(R.id.web_webView);
        // The URL is only known once the article request has answered, so a non-null URL marks the
        // screen as loaded.
        waitUntil(() -> web.getUrl() != null);
    }

    @Test
    public void loadsThePageWithTheTokenCookieAndTheServersStateAndHidesTheBarOnScroll() throws Exception {
        // loginAs returns an object carrying the token that the page cookie must contain.
        String token = loginAs("13800000001").token;
        open("801");
        assertEquals("https://appdomain.example/articles/801", web.getUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://appdomain.example/articles/801")
                .contains("token=" + token));
        assertEquals("已收藏", text(screen, R.id.web_bt_collect));

        // The chrome client is called directly because Robolectric's web view loads no real page,
        // so these callbacks would not fire otherwise.
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        page.onReceivedTitle(web, "高血压的家庭管理");
        // At 40 the progress bar shows; at 100 it hides and the title received earlier is in the
        // bar.
        page.onProgressChanged(web, 40);
        assertTrue(screen.findViewById(R.id.web_progressBar).isShown());
        page.onProgressChanged(web, 100);
        assertEquals("高血压的家庭管理", text(screen, R.id.web_tv_center));
        assertFalse(screen.findViewById(R.id.web_progressBar).isShown());
        assertFalse(screen.findViewById(R.id.base_content_loading).isShown());

        View bar = screen.findViewById(R.id.web_bottomView);
        // The bar must have a laid-out height, or the translation checks below would pass
        // trivially at zero.
        assertTrue(bar.getHeight() > 0);
        // Scrolling down to 200 slides the bar off by its full height, and scrolling back up to
        // 100 returns it to 0; each settle gives the animation time to end.
        web.scrollTo(0, 200);
        settle(500);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0);
        web.scrollTo(0, 100);
        settle(500);
        assertEquals(0, bar.getTranslationY(), 0);
    }

    @Test
    public void collectsAndUncollectsTheArticle() throws Exception {
        loginAs("13800000002");
        open("801");
        assertEquals("收藏", text(screen, R.id.web_bt_collect));
        click(screen, R.id.web_bt_collect);
        // After the label changes, the screen is reopened so that the state read back comes from
        // the server and not from the button.
        waitUntil(() -> text(screen, R.id.web_bt_collect).equals("已收藏"));
        open("801");
        assertEquals("已收藏", text(screen, R.id.web_bt_collect));

        click(screen, R.id.web_bt_collect);
        waitUntil(() -> text(screen, R.id.web_bt_collect).equals("收藏"));
        open("801");
        assertEquals("收藏", text(screen, R.id.web_bt_collect));
    }

    @Test
    public void sharesTheServersShareDataThroughTheShareDialog() throws Exception {
        loginAs("13800000001");
        open("802");
        click(screen, R.id.web_bt_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the share dialog sends through the system chooser, which wraps the actual send
        // intent.
        shadowOf(dialog.getListView()).performItemClick(1);
        settle(100);

        Intent sheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent sent = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins the server's title, a second line and the article URL with
        // newlines.
        assertEquals("冠心病二级预防\n用药与生活方式\nhttps://appdomain.example/articles/802",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagesOpenImageShowsTheImageAndCloseWindowClosesBothAnswered() throws Exception {
        loginAs("13800000001");
        open("801");
        // The page call is simulated with the helper shared with the web view tests; the answer is
        // found in the last evaluated JavaScript, which carries the callback id and a fixed answer
        // string.
        WebViewActivityTest.pageCalls(web, "openImage", server.baseUrl() + "/files/article801.jpg", "js_cb_1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"js_cb_1\",\"哈哈哈\""));

        // closeWindow finishes the screen and still answers its callback.
        WebViewActivityTest.pageCalls(web, "closeWindow", null, "js_cb_2");
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"js_cb_2\",\"哈哈哈\""));
    }

    @Test
    public void backGoesBackInThePageThenLeaves() throws Exception {
        loginAs("13800000001");
        open("801");
        // Two history entries give the back button exactly one step to go back.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("https://appdomain.example/articles/802");
        click(screen, R.id.web_iv_back);
        assertEquals("https://appdomain.example/articles/801", web.getUrl());
        // After a step back, the close view shows and the screen stays open.
        assertTrue(screen.findViewById(R.id.web_tv_close).isShown());
        assertFalse(screen.isFinishing());

        click(screen, R.id.web_iv_back);
        // With no history left, back leaves the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNotificationOpensItsArticleAndNoArticleIdClosesTheScreen() throws Exception {
        loginAs("13800000003");
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView list = notify.findViewById(R.id.normal_listView);
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        // The first notification row opens its article's page.
        screen = start(shadowOf(notify).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        web = screen.findViewById(R.id.web_webView);
        assertEquals("https://appdomain.example/articles/804", web.getUrl());

        // A URL with no article id makes the screen finish at once.
        screen = start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("url", "https://appdomain.example/articles/804"));
        assertTrue(screen.isFinishing());
    }
}
