/*
 * Shows one article in a bridge-enabled web view with a collect toggle, a share menu and a bottom
 * bar that moves with scrolling. Startup reads url, title and article_id from extras or, for VIEW
 * intents, from the data URI's query; it closes at once without an id, sets a token cookie, loads
 * the url if one was given and asks the presenter for the article. The presenter answers through
 * IArticleView: refreshData sets the collect state and share data and loads article_url when no
 * page is loaded yet. A loading overlay is hidden by page progress unless isError marks a network
 * error.
 */
package com.welletor.app.module.article.detail.web;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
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
import com.welletor.app.business.bean.knowleage.Article;
import com.welletor.app.business.bean.knowleage.ArticleShare;
import com.welletor.app.business.jsbridge.BridgeHandler;
import com.welletor.app.business.jsbridge.CallBackFunction;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.web.WebViewHelper;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.DLWebView;
import com.welletor.app.views.ImageDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.InvocationTargetException;

/**
 * 知识库文章
 */
public class ArticleDetailActivity extends BaseMVPActivity<IArticleView, ArticleDetailPresenter>
        implements View.OnClickListener, IArticleView, DLWebView.OnScrollChangedCallback {

    private DLWebView mWebView;

    private ProgressBar mProgressBar;

    private TextView mTextViewCenter;

    private TextView mTvCloseView;

    private TextView mTvLoadingStatus;

    private AVLoadingIndicatorView mLoadingProgressBar;

    private RelativeLayout mLoadingView;

    private LinearLayout mLoadingStatus;

    /**
     * Set by showNetError and cleared by showLoading and back navigation; while it is set,
     * progress reaching 95 leaves the error overlay visible.
     */
    private boolean isError = false;

    private Button mBtCollect;

    private View mBottomView;

    private String mArticle_id;

    /**
     * Current collect state; sent to the presenter on each tap to choose between removing and
     * adding.
     */
    private boolean mIsCollect;

    /**
     * From the article_share extra at first and replaced by refreshData; while null, share does
     * nothing.
     */
    private ArticleShare mShare;

    /**
     * Each animator is created on first use and keeps the bottom bar's height from that moment.
     */
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    @Override
    protected int getContentView() {
        return R.layout.content_article_detail;
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        mTextViewCenter = getViewFinder().find(R.id.web_tv_center);
        mWebView = getViewFinder().find(R.id.web_webView);
        mProgressBar = getViewFinder().find(R.id.web_progressBar);
        mTvCloseView = getViewFinder().find(R.id.web_tv_close);
        WebViewHelper.initWebView(mWebView);
        mWebView.setBackgroundColor(Color.parseColor("#efefef"));

        mLoadingView = getViewFinder().find(R.id.base_content_loading);
        mTvLoadingStatus = getViewFinder().find(R.id.base_content_tv_loadingStatus);
        mLoadingProgressBar = getViewFinder().find(R.id.base_content_loadingProgressBar);
        mLoadingStatus = getViewFinder().find(R.id.base_content_loadingStatus);
        mBtCollect = getViewFinder().find(R.id.web_bt_collect);
        mBottomView = getViewFinder().find(R.id.web_bottomView);

        findViewById(R.id.web_iv_back).setOnClickListener(this);
        findViewById(R.id.web_tv_close).setOnClickListener(this);
        findViewById(R.id.web_bt_collect).setOnClickListener(this);
        findViewById(R.id.web_bt_share).setOnClickListener(this);

        String url = getIntentValue(getIntent(), "url");
        String webTitle = getIntentValue(getIntent(), "title");
        mArticle_id = getIntentValue(getIntent(), "article_id");
        mIsCollect = getIntent().getBooleanExtra("is_collect", false);
        mShare = (ArticleShare) getIntent().getSerializableExtra("article_share");

        // Both the status request and the collect request need the id, so the screen closes
        // without it.
        if (TextUtils.isEmpty(mArticle_id)) {

            finish();
            return;
        }

        // The label starts from the intent flag; the server's status replaces it later through
        // refreshData.
        if (mIsCollect) {
            collected();
        } else {
            unCollected();
        }

        mTextViewCenter.setText(webTitle);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTextViewCenter.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // 95 percent counts as loaded: the progress bar is hidden and, unless an error
                // view is up, so is the loading overlay.
                if (newProgress >= 95) {
                    if (!isError) {
                        showSuccess();
                    }
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Handlers the page's script can call through the bridge; each acts and then replies
        // through the callback with a fixed string.
        mWebView.registerHandler("openImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                new ImageDialog(ArticleDetailActivity.this).setData(data).show();

                function.onCallBack("哈哈哈");
            }
        });

        mWebView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();

                function.onCallBack("哈哈哈");
            }
        });
        mWebView.setOnScrollChangedCallback(this);
        // The cookie is set before the first loadUrl so that first request already carries the
        // token.
        syncCookie();

        // With no url, the page is loaded later from the article_url that refreshData receives.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        getPresenter().getCollectStatus(mArticle_id);
    }

    /**
     * Enables cookies, stores token=<current user token> for the app's domain and flushes the
     * store through CookieSyncManager, which older WebView versions need before a cookie takes
     * effect.
     */
    public void syncCookie() {
        CookieSyncManager.createInstance(App.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".appdomain.example", "token=" + UserStatus.getInstance().getToken());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns null for a null intent; for ACTION_VIEW the value is the data URI's query parameter
     * of that name, e.g. ?article_id=12 gives "12"; otherwise it is a String extra.
     */
    public String getIntentValue(Intent intent, String key) {
        if (intent == null) {
            return null;
        } else if (intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            return uri.getQueryParameter(key);
        } else {
            return intent.getStringExtra(key);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_content_bt_refresh_it:

                // showLoading clears isError first, so the progress callback can hide the overlay
                // once the reload reaches 95.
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
                // The presenter flips the label through collected or unCollected only after the
                // request succeeds.
                getPresenter().collect(mArticle_id, mIsCollect);
                break;
        }
    }

    public void showLoading() {

        isError = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadingStatus.setVisibility(View.GONE);
    }

    public void showSuccess() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showNetError() {
        //显示网络错误的视图
        isError = true;
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingStatus.setVisibility(View.VISIBLE);
        mTvLoadingStatus.setText(R.string.base_layout_network_error);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.base_layout_no_wifi, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause is public only from API 11; before that the hidden method is reached by
        // reflection, and any failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        } else {
            try {
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        // pauseTimers stops timers for every WebView in the process, not only this one; onResume
        // restarts them.
        mWebView.pauseTimers();
    }

    @Override
    protected ArticleDetailPresenter createPresenter() {
        return new ArticleDetailPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        } else {
            try {
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        mWebView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared after destroy so the destroyed instance is not reused.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first, shows the close button so the whole screen can be
        // left in one tap, and clears isError so the earlier page can hide the overlay.
        if (mWebView.canGoBack()) {
            mTvCloseView.setVisibility(View.VISIBLE);
            mWebView.goBack();
            isError = false;
        } else {
            finish();
        }
    }

    @Override
    public void share() {
        // Without share data the button does nothing; the item index chosen in the dialog picks
        // the platform.
        if (mShare != null) {
            new AlertDialog.Builder(this).setItems(R.array.share_list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    share(i);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    public void share(int i) {
        SHARE_MEDIA share;
        // Index 0 maps to WEIXIN, 1 to WEIXIN_CIRCLE and any other index to SINA.
        if (i == 0) {
            share = SHARE_MEDIA.WEIXIN;
        } else if (i == 1) {
            share = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            share = SHARE_MEDIA.SINA;
        }

        // The progress bar stays until the share library reports onStart; each result only raises
        // a toast.
        showProgressBar();
        final UMWeb web = new UMWeb(mShare.url);
        web.setTitle(mShare.title);
        web.setDescription(mShare.desc);
        UMImage image = new UMImage(this, mShare.icon);
        web.setThumb(image);
        new ShareAction(this).setPlatform(share).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                hideProgressBar();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.showMsg(R.string.share_success);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.showMsg(R.string.share_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.showMsg(R.string.share_cancel);
            }
        }).withMedia(web).share();

    }

    @Override
    public void collected() {
        mIsCollect = true;
        mBtCollect.setText(R.string.h5_collected);
    }

    @Override
    public void unCollected() {
        mIsCollect = false;
        mBtCollect.setText(R.string.h5_collect);
    }

    @Override
    public void refreshData(Article data) {
        // A null article changes nothing.
        if (data != null) {
            if (data.is_collected) {
                collected();
            } else {
                unCollected();
            }

            mShare = data.share_data;

            // The article URL is loaded only if nothing is loaded yet, so a url from the intent
            // takes precedence.
            if (TextUtils.isEmpty(mWebView.getUrl())) {

                mWebView.loadUrl(data.article_url);
            }
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Only a t whose size is above 15 acts: t = -20 calls hide, t = 20 calls show, t = 10 does
        // nothing.
        if (Math.abs(t) > 15) {
            if (t < 0) {
                hide();
            } else {
                show();
            }
        }
    }


    /**
     * Runs translationY from 0 to the stored height, and only when the bar sits at 0 and this
     * animation is idle, so a run of scroll events starts it once.
     */
    public void show() {
        Log.d("TestWebViewActivity", "显示");
        if (mShowAnimator == null) {
            mShowAnimator = ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight());
            mShowAnimator.setDuration(300);
        }

        if (mShowAnimator.isRunning()) {
            return;
        }

        if (mBottomView.getTranslationY() != 0) {
            return;
        }

        mShowAnimator.start();
    }

    /**
     * Runs translationY from the stored height back to 0, and only when the bar is offset and this
     * animation is idle.
     */
    public void hide() {
        Log.d("TestWebViewActivity", "隐藏");
        if (mHideAnimator == null) {
            mHideAnimator = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);
            mHideAnimator.setDuration(300);
        }

        if (mHideAnimator.isRunning()) {
            return;
        }

        if (mBottomView.getTranslationY() == 0) {
            return;
        }

        mHideAnimator.start();
    }
}
