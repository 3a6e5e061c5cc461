/*
 * Landscape web screen that mirrors WebViewActivity's WebView setup, cookie, lifecycle, back and
 * share handling, using the landscape layout. The article ID is not kept in a field; it is read
 * from the intent on each collect click. The collect state starts false and changes only through
 * collected and unCollected. openImage shows a toast with the script's payload and replies to the
 * script, and activity results are not passed to the share SDK.
 */
package com.welletor.app.module.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.jsbridge.BridgeHandler;
import com.welletor.app.business.jsbridge.BridgeWebView;
import com.welletor.app.business.jsbridge.CallBackFunction;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.DLWebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewLandActivity extends BaseMVPActivity<IWebView, WebPresenter> implements
    View.OnClickListener, IWebView,DLWebView.OnScrollChangedCallback {

    private BridgeWebView mWebView;
    private ProgressBar mProgressBar;

    private TextView mTvCloseView;
    private TextView mTextViewCenter;
    /**
     * Raised by showNetError and lowered by showLoading and back navigation; while raised,
     * finished progress does not hide the overlay.
     */
    private boolean isError;

    private RelativeLayout mLoadingView;
    private TextView mTvLoadingStatus;
    private AVLoadingIndicatorView mLoadingProgressBar;
    private LinearLayout mLoadingStatus;
    /**
     * Starts false; the next collect click sends an add when false and a removal when true.
     */
    private boolean mIsCollect;


    @Override
    protected int getContentView() {
        return R.layout.content_webview_landspace;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTextViewCenter = getViewFinder().find(R.id.web_tv_center);
        mWebView = getViewFinder().find(R.id.web_webView);
        mProgressBar =getViewFinder().find(R.id.web_progressBar);
        mTvCloseView = getViewFinder().find(R.id.web_tv_close);
        WebViewHelper.initWebView(mWebView);
        mWebView.setBackgroundColor(Color.parseColor("#efefef"));
        mLoadingView = getViewFinder().find(R.id.base_content_loading);
        mTvLoadingStatus = getViewFinder().find(R.id.base_content_tv_loadingStatus);
        mLoadingProgressBar = getViewFinder().find(R.id.base_content_loadingProgressBar);
        mLoadingStatus = getViewFinder().find(R.id.base_content_loadingStatus);
        findViewById(R.id.web_iv_back).setOnClickListener(this);
        findViewById(R.id.web_tv_close).setOnClickListener(this);

        // Read from extras, or from the data URI's query for a VIEW intent.
        String url=getIntentValue(getIntent(),"url");
        String webTitle=getIntentValue(getIntent(),"title");
        // An empty or missing url closes the screen before any WebView hooks are set.
        if(TextUtils.isEmpty(url)){
            finish();
        }else {
            // Placeholder title until the page supplies one through onReceivedTitle.
            mTextViewCenter.setText(webTitle);
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTextViewCenter.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    mProgressBar.setProgress(newProgress);
                    // 95 or more counts as done: at 99 the bar goes and the overlay is hidden
                    // unless isError; at 40 the bar shows.
                    if(newProgress>=95){
                        if(!isError){
                            showSuccess();
                        }
                        mProgressBar.setVisibility(View.GONE);
                    }else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Shows the passed string in a toast and answers the calling script through
            // callBackFunction with a fixed reply.
            mWebView.registerHandler("openImage", new BridgeHandler() {
                @Override
                public void handler(String s, CallBackFunction callBackFunction) {
                    ToastUtil.showMsg("敬请期待"+s);
                    callBackFunction.onCallBack("哈哈哈");
                }
            });

          // Page script can finish this activity.
          mWebView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
              finish();
            }
          });
          // The token cookie goes in first, so the initial load is sent with it.
          syncCookie();
            mWebView.loadUrl(url);
        }
    }

  /**
   * Writes the current user token as a token cookie for the fixed web domain and syncs the store
   * so the WebView picks it up.
   */
  public void syncCookie() {
    CookieSyncManager.createInstance(App.getInstance().getContext());
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.setCookie(".webhost.example", "token=" + UserStatus.getInstance().getToken());
    CookieSyncManager.getInstance().sync();
  }


    /**
     * A null intent gives null. A VIEW action reads the key from the data URI query, e.g. key url
     * from ?url=page gives page. Any other action reads the string extra.
     */
    public String getIntentValue(Intent intent, String key) {
        String value = null;
            if (intent == null) {
                value = null;
            } else if (Intent.ACTION_VIEW
                    .equals(intent.getAction())) {
                final Uri uri = intent.getData();
                value = uri.getQueryParameter(key);
            } else {
                value = intent.getStringExtra(key);
            }
        return  value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_content_bt_refresh_it:
                // Resets the error flag and shows the spinner, so progress reaching 95 can clear
                // the overlay after the reload.
                showLoading();
                mWebView.reload();
                break;
            case R.id.web_iv_back:
                onBackPressed();
                break;
            case R.id.web_tv_close:
                finish();
                break;
            case R.id.web_bt_share:
                share();
                break;
            case R.id.web_bt_collect:
                // The article ID is fetched from the intent again on each click; if it is missing,
                // the presenter skips the request.
                getPresenter().collect(getIntentValue(getIntent(), "article_id"), mIsCollect);
                break;
        }
    }

    /**
     * Spinner overlay for a fresh load; also clears the error flag.
     */
    public void showLoading() {
        isError=false;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadingStatus.setVisibility(View.GONE);
    }

    public void showSuccess() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Error overlay with the no-network message and icon; isError stops progress callbacks from
     * hiding it.
     */
    public void showNetError() {
        isError=true;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingStatus.setVisibility(View.VISIBLE);
        mTvLoadingStatus.setText(R.string.base_layout_network_error);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.base_layout_no_wifi, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
      // Direct WebView pause from Honeycomb on; older levels reach onPause by reflection, and
      // failures are only printed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
      } else {
        try {
          Method onPause = mWebView.getClass().getMethod("onPause");
          onPause.invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        }
      }
        // Stops JavaScript timers process-wide; resumed in onResume.
        mWebView.pauseTimers();
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
      // Same split as onPause: direct call from Honeycomb on, reflection below it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
      } else {
        try {
          Method onResume = mWebView.getClass().getMethod("onResume");
          onResume.invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        }
      }
        // Restarts the timers that onPause stopped for all WebViews.
        mWebView.resumeTimers();

    }

    @Override
    protected void onDestroy() {
        // Destroying and clearing the WebView before the superclass teardown leaves no live
        // reference behind.
        if (mWebView != null) {
          mWebView.destroy();
          mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With history available, it goes back a page, shows the close button and clears the error
        // flag; without history, it finishes.
        if(mWebView.canGoBack()){
            mTvCloseView.setVisibility(View.VISIBLE);
            mWebView.goBack();
            isError=false;
        }else {
            finish();
        }
    }

    @Override
    public void collected() {
        // Presenter callback after a successful add; sets the flag and the collected label
        // together.
        mIsCollect = true;
        ((TextView) findViewById(R.id.web_bt_collect)).setText(R.string.h5_collected);
    }

    @Override
    public void unCollected() {
        // Presenter callback after a successful removal; resets the flag and the label.
        mIsCollect = false;
        ((TextView) findViewById(R.id.web_bt_collect)).setText(R.string.h5_collect);
    }

  @Override
  public void onScroll(int l, int t) {
    if (Math.abs(t) > 15) {
    }
  }

  @Override
  public void share() {
    // The chosen item index goes to share(int) and the dialog closes.
    new AlertDialog.Builder(this).setItems(R.array.share_list, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        share(which);
        dialog.dismiss();
      }
    }).show();
  }

  public void share(int which) {
    SHARE_MEDIA platform;
    // 0 maps to WEIXIN, 1 to WEIXIN_CIRCLE, and anything else, e.g. 5, to SINA.
    if (which == 0) {
      platform = SHARE_MEDIA.WEIXIN;
    } else if (which == 1) {
      platform = SHARE_MEDIA.WEIXIN_CIRCLE;
    } else {
      platform = SHARE_MEDIA.SINA;
    }
    // Hidden again when the share SDK calls onStart.
    showProgressBar();

    // The shared link is the page's original URL; the title is the app name, the description is
    // the page title and the thumbnail is the launcher icon.
    UMWeb web = new UMWeb(mWebView.getOriginalUrl());
    web.setTitle(getString(R.string.app_name));
    web.setDescription(mWebView.getTitle());
    web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
    new ShareAction(this).setPlatform(platform).setCallback(new UMShareListener() {
      @Override
      public void onStart(SHARE_MEDIA shareMedia) {
        hideProgressBar();
      }

      @Override
      public void onResult(SHARE_MEDIA shareMedia) {
        ToastUtil.showMsg(R.string.share_success);
      }

      @Override
      public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        ToastUtil.showMsg(R.string.share_failed);

      }

      @Override
      public void onCancel(SHARE_MEDIA shareMedia) {
        ToastUtil.showMsg(R.string.share_cancel);
      }
    }).withMedia(web).share();
  }
}
