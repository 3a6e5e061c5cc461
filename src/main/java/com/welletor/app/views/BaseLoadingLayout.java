/*
 * Stand-alone overlay with no title bar and no content container. It switches among loading,
 * network-error and empty states, and the refresh button returns it to loading and calls the
 * registered RefreshCallback. The caller ends that cycle with showSuccess, showNetError or
 * showEmpty. Calls to setBackgroundColor are redirected to the inner overlay. Its RefreshCallback
 * is an interface separate from BaseLayoutWithTitle's, so an implementation of one does not serve
 * the other.
 */
package com.welletor.app.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletor.app.R;

/**
 * Description: 基础页面布局
 */

public class BaseLoadingLayout extends RelativeLayout {
    /**
     * Visible for every state except success; the spinner and the status block inside it are
     * switched so that one of them shows.
     */
    private RelativeLayout mLoadingView;// Loading视图
    private ProgressBar mProgressBar;
    private LinearLayout mLoadingStatus;
    private TextView mTvLoadingStatus;
    private Button mRefreshBtn;

    /**
     * May stay null; a refresh click then only shows loading.
     */
    private RefreshCallback mRefreshCallback;

    public BaseLoadingLayout(Context context) {
        this(context, null);
    }

    public BaseLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the findViewById calls in initialize search the inflated views
        // under this layout.
        LayoutInflater.from(context).inflate(R.layout.base_layout_loading, this, true);
        initialize();
    }

    private void initialize() {
        mLoadingView = (RelativeLayout) findViewById(R.id.base_content_loading);
        mTvLoadingStatus = (TextView) findViewById(R.id.base_content_tv_loadingStatus);
        mProgressBar = (ProgressBar) findViewById(R.id.base_content_loadingProgressBar);
        mLoadingStatus = (LinearLayout) findViewById(R.id.base_content_loadingStatus);
        mRefreshBtn = (Button) findViewById(R.id.base_content_bt_refresh_it);

        mRefreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown first, so the callback can replace it straight away with a
                // result state.
                showLoading();
                Log.d("BaseLayoutWithTitle", "is_true:" + (mRefreshCallback == null));
                if (mRefreshCallback != null) {
                    mRefreshCallback.refresh();
                }
            }
        });
    }

    /**
     * The colour goes to the overlay, not to this layout's own background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Calls that arrive before initialize has found the overlay set nothing.
        if (mLoadingView != null) {
            mLoadingView.setBackgroundColor(color);
        }
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        // Hides any earlier error or empty message while the spinner runs.
        mLoadingStatus.setVisibility(GONE);
    }

    /**
     * 加载成功
     */
    public void showSuccess() {
        // Only the overlay is hidden; the next show call resets the spinner and status visibility.
        mLoadingView.setVisibility(GONE);
    }

    /**
     * 网络错误
     */
    public void showNetError() {
        mLoadingView.setVisibility(VISIBLE);
        // The refresh button is always shown for network errors, with fixed text and a fixed icon.
        mRefreshBtn.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mLoadingStatus.setVisibility(VISIBLE);
        mTvLoadingStatus.setText(R.string.base_layout_network_error);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.base_layout_no_wifi, 0, 0);
    }

    /**
     * 空结果
     */
    public void showEmpty() {
        // A drawable and text of 0 select the defaults, and the refresh button stays visible.
        showEmpty(0, 0, true);
    }

    /**
     * 空结果
     */
    public void showEmpty(boolean isShowRefreshBtn) {
        showEmpty(0, 0, isShowRefreshBtn);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable) {
        showEmpty(drawable, 0, true);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable, boolean isShowRefreshBtn) {
        showEmpty(drawable, 0, isShowRefreshBtn);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable, int text) {
        // Custom icon and text, with the refresh button shown.
        showEmpty(drawable, text, true);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable, int text, boolean isShowRefreshBtn) {
        mRefreshBtn.setVisibility(isShowRefreshBtn ? VISIBLE : GONE);
        mLoadingView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mLoadingStatus.setVisibility(VISIBLE);
        // A text of 0 falls back to base_layout_empty_result, and a drawable of 0 falls back to
        // base_layout_no_data, shown above the text. For example, showEmpty(someIcon, 0, false)
        // shows the custom icon with the default message and no button.
        mTvLoadingStatus.setText(text == 0 ? R.string.base_layout_empty_result : text);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds
            (0, drawable == 0 ? R.drawable.base_layout_no_data : drawable, 0, 0);
    }

    /**
     * 空结果, 显示刷新按钮, 并显示刷新按钮的内容
     */
    public void showEmpty(int drawable, int text, int button) {
        // Shows the button and sets its label from a string resource. No other method resets the
        // label, so it carries over into later network-error or empty states.
        mRefreshBtn.setVisibility(VISIBLE);
        mRefreshBtn.setText(button);
        mLoadingView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mLoadingStatus.setVisibility(VISIBLE);
        mTvLoadingStatus.setText(text == 0 ? R.string.base_layout_empty_result : text);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds
            (0, drawable == 0 ? R.drawable.base_layout_no_data : drawable, 0, 0);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        mRefreshCallback = callback;
    }

    public interface RefreshCallback {
        void refresh();
    }
}
