/*
 * WebView that connects a JavaScript bridge between the loaded page and native handlers. After
 * each page load the bridge script is injected. Page calls go through the injected native object
 * into JsInterface, which moves them to the main thread and looks up a registered handler. Native
 * send runs the page's _dispatch with a callback id. The ids pair replies with requests: page ids
 * start with js_cb_ and are kept in the page's own table, while Java ids start with java_cb_ and
 * wait in mResponseCallbacks until the page answers.
 */
package com.welletor.app.business.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge. Each page gets window.WebViewJavascriptBridge: its
 * callHandler(name, data, callback) reaches the BridgeHandler registered under that name, whose
 * CallBackFunction answers the page's callback; send() passes data to the handler that the page
 * gave to init().
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * JsInterface is exposed to the page under this name, and BRIDGE_JS reads the same name
     * through NATIVE_NAME, so the two stay in step.
     */
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /**
     * Injected when a page finishes loading; it ends by firing the WebViewJavascriptBridgeReady
     * event that pages wait for.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + NATIVE_NAME + ",cbs={},hs={},id=0,main;"
            + "function str(d){return d==null?null:typeof d=='string'?d:JSON.stringify(d);}"
            + "var b=window.WebViewJavascriptBridge={"
            + "init:function(h){main=h;},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){var c='';if(cb){c='js_cb_'+(++id);cbs[c]=cb;}"
            + "n.postMessage(name,str(data),c);},"
            + "_handleResponse:function(c,data){var cb=cbs[c];delete cbs[c];if(cb)cb(data);},"
            + "_dispatch:function(data,c){if(main)main(data,function(r){if(c)n.response(c,str(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=b;document.dispatchEvent(e);})()";

    /**
     * JsInterface reads these maps only inside tasks posted to the main thread.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter behind the Java-side callback ids; the first id handed out is java_cb_1.
     */
    private long mUniqueId = 0;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, because each new page starts without the bridge; the
                // script returns at once if the bridge already exists.
                runJs(BRIDGE_JS);
            }
        });
    }

    /**
     * Messages that the page sends under handlerName go to handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any earlier handler for the name in place; a second
        // handler for the same name replaces the first.
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // An empty id makes the page's _dispatch skip its reply, since it only calls response when
        // the id is non-empty.
        String callbackId = "";
        if (responseCallback != null) {
            callbackId = "java_cb_" + (++mUniqueId);
            mResponseCallbacks.put(callbackId, responseCallback);
        }
        // JSONObject.quote turns both values into quoted, escaped JavaScript string literals, so
        // quotes or line breaks in data cannot break the script, and a null data arrives as an
        // empty string.
        runJs("WebViewJavascriptBridge._dispatch(" + JSONObject.quote(data) + ","
                + JSONObject.quote(callbackId) + ")");
    }

    private void runJs(final String js) {
        // Posted to the main thread because WebView methods must be called there, and runJs is
        // also reached from bridge callbacks.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from API 19; older versions run the same script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * Called by the page on the bridge thread; the work is posted to the UI thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void postMessage(final String handlerName, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A message for an unregistered name is dropped, so any page callback waiting
                    // on it is never called.
                    BridgeHandler handler = mHandlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            // A page call made without a callback carries an empty id, so the
                            // handler's reply is discarded.
                            if (!TextUtils.isEmpty(callbackId)) {
                                runJs("WebViewJavascriptBridge._handleResponse("
                                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each callback fire at most once; a repeated or unknown id finds
                    // nothing and is ignored.
                    CallBackFunction function = mResponseCallbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
