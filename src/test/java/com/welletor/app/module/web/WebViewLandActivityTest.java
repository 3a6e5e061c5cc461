/*
 * Checks the web screen opened from the login screen's terms link. It loads the terms URL under
 * the login_protocol title, hides the progress bar at 100, closes on back and finishes when
 * started without a url. Its bridge answers openImage with a toast and a JavaScript callback
 * instead of opening an image, and closes the screen on closeWindow.
 */
package com.welletor.app.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewLandActivityTest extends AppHarness {

    /** The terms page, opened from the login screen's link as a user opens it. */
    private WebViewLandActivity openTerms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_protocol);
        // The click on the login screen only started an intent; the test launches that intent
        // itself.
        return start(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void showsTheTermsWithTitleProgressAndClosesWithoutUrl() throws Exception {
        WebViewLandActivity screen = openTerms();
        WebView web = screen.findViewById(R.id.web_webView);
        assertEquals("https://api.service.example/basic/tos", shadowOf(web).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.login_protocol), text(screen, R.id.web_tv_center));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(screen.findViewById(R.id.web_progressBar).isShown());
        click(screen, R.id.web_iv_back);
        // With no history, back finishes the screen.
        assertTrue(screen.isFinishing());

        assertTrue(start(new Intent(screen, WebViewLandActivity.class)).isFinishing());
    }

    @Test
    public void thePagesOpenImageIsAnsweredAndCloseWindowCloses() throws Exception {
        WebViewLandActivity screen = openTerms();
        WebView web = screen.findViewById(R.id.web_webView);
        WebViewActivityTest.pageCalls(web, "openImage", "report.jpg", "js_cb_1");
        assertEquals("敬请期待report.jpg", ShadowToast.getTextOfLatestToast());
        // The callback id from the call comes back in the evaluated JavaScript, paired with a
        // fixed reply.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"js_cb_1\",\"哈哈哈\""));
        WebViewActivityTest.pageCalls(web, "closeWindow", null, "js_cb_2");
        assertTrue(screen.isFinishing());
    }
}
