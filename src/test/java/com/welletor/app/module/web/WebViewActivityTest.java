/*
 * Exercises the web screen: it loads the given url with its title, shows and hides the progress
 * and loading views, goes back through history, closes, and finishes when no url is given. It also
 * checks the collect and share buttons for an article page and calls made from the page through
 * the JavaScript bridge. pageCalls plays the page's side of the bridge and is also used by
 * WebViewLandActivityTest.
 */
package com.welletor.app.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;
import com.welletor.app.views.ImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppHarness {

    /**
     * Does what a loaded page does: the bridge script is injected when it finishes, and its
     * callHandler(handler, data, callback) reaches the view's native bridge object.
     */
    public static void pageCalls(WebView web, String handler, String data, String callbackId) throws Exception {
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // The method is looked up by name with three String parameters; handler, data and callback
        // id are passed in that order.
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        // Lets reflection call the method even when the bridge object's class is not public.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, handler, data, callbackId);
        settle(100);
    }

    private WebViewActivity open(Intent intent) throws Exception {
        return start(intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class));
    }

    @Test
    public void showsThePageWithTitleProgressBackAndClose() throws Exception {
        loginAs("13800000001");
        WebViewActivity screen = open(new Intent()
                .putExtra("url", "https://api.medchat.example/consultations/help").putExtra("title", "帮助"));
        WebView web = screen.findViewById(R.id.web_webView);
        assertEquals("https://api.medchat.example/consultations/help", shadowOf(web).getLastLoadedUrl());
        assertEquals("帮助", text(screen, R.id.web_tv_center));

        WebChromeClient page = shadowOf(web).getWebChromeClient();
        // At 30 the progress bar and the loading view both show; at 100 both are hidden.
        page.onProgressChanged(web, 30);
        assertTrue(screen.findViewById(R.id.web_progressBar).isShown());
        assertTrue(screen.findViewById(R.id.base_content_loading).isShown());
        // A title received from the page replaces the one given in the intent.
        page.onReceivedTitle(web, "咨询帮助");
        page.onProgressChanged(web, 100);
        assertEquals("咨询帮助", text(screen, R.id.web_tv_center));
        assertFalse(screen.findViewById(R.id.web_progressBar).isShown());
        assertFalse(screen.findViewById(R.id.base_content_loading).isShown());

        // Two history entries give back a page to go to, so back moves to the earlier URL instead
        // of finishing.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("https://api.medchat.example/consultations/help/pay");
        click(screen, R.id.web_iv_back);
        assertEquals("https://api.medchat.example/consultations/help", web.getUrl());
        assertFalse(screen.isFinishing());
        // Close finishes the screen even with history left.
        click(screen, R.id.web_tv_close);
        assertTrue(screen.isFinishing());

        // With no url extra, the screen finishes at once.
        assertTrue(open(new Intent().putExtra("title", "帮助")).isFinishing());
    }

    @Test
    public void itsShareAndCollectButtonsWorkAsInTheArticle() throws Exception {
        loginAs("13800000002");
        WebViewActivity screen = open(new Intent()
                .putExtra("url", "https://appdomain.example/articles/803").putExtra("article_id", "803"));
        // Collecting flips the button text. The article screen for the same id also shows the
        // collected state, so that state comes from the server and not from this screen.
        click(screen, R.id.web_bt_collect);
        waitUntil(() -> text(screen, R.id.web_bt_collect).equals("已收藏"));
        ArticleDetailActivity article = start(new Intent(screen, ArticleDetailActivity.class).putExtra("article_id", "803"));
        waitUntil(() -> text(article, R.id.web_bt_collect).equals("已收藏"));
        // A second tap removes the collect again.
        click(screen, R.id.web_bt_collect);
        waitUntil(() -> text(screen, R.id.web_bt_collect).equals("收藏"));

        click(screen, R.id.web_bt_share);
        // Picks the third item in the share dialog's list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        settle(100);
        // The started intent is a chooser; the intent actually sent sits in its EXTRA_INTENT and
        // ends its text with the article url.
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://appdomain.example/articles/803"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagesBridgeOpensAnImageAndClosesThePage() throws Exception {
        WebViewActivity screen = open(new Intent().putExtra("url", "https://webhost.example/events"));
        WebView web = screen.findViewById(R.id.web_webView);
        // openImage shows an ImageDialog; closeWindow finishes the screen.
        pageCalls(web, "openImage", "https://webhost.example/a.jpg", "js_cb_1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pageCalls(web, "closeWindow", null, "js_cb_2");
        assertTrue(screen.isFinishing());
    }
}
