package com.welletor.app.module.web;

import android.webkit.WebSettings;

import com.welletor.app.business.jsbridge.BridgeWebView;

/**
 * Settings shared by the app's web pages. Only the settings change: the bridge's WebViewClient
 * stays in place.
 */
public class WebViewHelper {

    /**
     * JavaScript and DOM storage are on for the bridge pages; wide viewport with overview mode
     * fits the page width to the screen.
     */
    public static void initWebView(BridgeWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
