/*
 * Wraps a screen in a title bar, a content container and an overlay that switches among loading,
 * network-error and empty states. attachToActivity moves the activity's existing content view into
 * the container. attachView instead places a given view there and hides the title bar. The refresh
 * button puts the overlay back into loading and calls the registered RefreshCallback. The caller
 * must then end that state with showSuccess, showNetError or showEmpty. All view references are
 * looked up once, right after the layout is inflated into this view.
 */
package com.welletor.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletor.app.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Description: 基础页面布局 带TitleBar
 */

public class BaseLayoutWithTitle extends RelativeLayout {
    private TitleHeaderBar mTitleHeaderBar;
    /**
     * Holds at most one child, because setContent and attachView clear it before adding.
     */
    private RelativeLayout mContainer;
    /**
     * Visible for every state except success; inside it the spinner and the status block are
     * toggled so that one of them shows.
     */
    private RelativeLayout mLoadingView;// Loading视图
    private AVLoadingIndicatorView mProgressBar;
    private LinearLayout mLoadingStatus;
    private TextView mTvLoadingStatus;
    private Button mRefreshBtn;

    /**
     * A separate progress view, toggled only by showLoadingProgressView and
     * hideLoadingProgressView and independent of the overlay states.
     */
    private View mLoadProgressView;

    /**
     * May stay null; a refresh click then only switches the overlay to loading.
     */
    private RefreshCallback mRefreshCallback;

    public BaseLayoutWithTitle(Context context) {
        this(context, null);
    }

    public BaseLayoutWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // view and the findViewById calls in initialize can find them.
        LayoutInflater.from(context).inflate(R.layout.base_content_with_title_header, this, true);
        initialize(context);
    }

    private void initialize(Context context) {
        mTitleHeaderBar = (TitleHeaderBar) findViewById(R.id.base_content_title_header);
        mContainer = (RelativeLayout) findViewById(R.id.base_content_content);
        mLoadingView = (RelativeLayout) findViewById(R.id.base_content_loading);
        mTvLoadingStatus = (TextView) findViewById(R.id.base_content_tv_loadingStatus);
        mProgressBar = (AVLoadingIndicatorView) findViewById(R.id.base_content_loadingProgressBar);
        mLoadingStatus = (LinearLayout) findViewById(R.id.base_content_loadingStatus);
        mRefreshBtn = (Button) findViewById(R.id.base_content_bt_refresh_it);
        mLoadProgressView = findViewById(R.id.base_content_loadingProgressView);

        mRefreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the callback runs, so a callback that finishes at once
                // can replace it straight away with its result state.
                showLoading();
                Log.d("BaseLayoutWithTitle", "is_true:" + (mRefreshCallback == null));
                if (mRefreshCallback != null) {
                    mRefreshCallback.refresh();
                }
            }
        });
    }

    public void attachToActivity(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr
            .windowBackground});
        // Resource id of the theme's window background, or 0 when the theme sets none.
        int windowBackground = a.getResourceId(0, 0);
        a.recycle();

        // Call only after the activity has set its content view: the first child of the content
        // frame is moved under this layout, and this layout takes its place.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = decorView.getChildAt(0);
        decorView.removeView(content);
        decorView.addView(this);
        // Content with no background of its own takes the theme's window background; with an id of
        // 0 it stays without one.
        if (content.getBackground() == null) {
            content.setBackgroundResource(windowBackground);
        }
        setContent(content);
    }

    /**
     * Clears earlier content first, so the container keeps a single child.
     */
    private void setContent(View view) {
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(view);
    }

    /**
     * Works like setContent but for a standalone view and also hides the title bar; calling it
     * again replaces the previous view.
     */
    public void attachView(View mView) {
        //去掉TitleBar
        mTitleHeaderBar.setVisibility(GONE);

        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(mView);
    }

    /**
     * Callers configure the bar through this reference; attachView hides it.
     */
    public TitleHeaderBar getTitleHeaderBar() {
        return mTitleHeaderBar;
    }

    /**
     * 显示正在加载
     */
    public void showLoading(){
        // Hides the status block so an earlier error or empty message does not remain next to the
        // spinner.
        mLoadingView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mLoadingStatus.setVisibility(GONE);
    }

    /**
     * 加载成功
     */
    public void showSuccess(){
        // Only the overlay is hidden; the spinner and status settings stay as they were until the
        // next show call resets them.
        mLoadingView.setVisibility(GONE);
    }

    /**
     * 网络错误
     */
    public void showNetError(){
        // Uses fixed text and a fixed icon and always shows the refresh button, while showEmpty
        // can hide that button.
        mLoadingView.setVisibility(VISIBLE);
        mRefreshBtn.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mLoadingStatus.setVisibility(VISIBLE);
        mTvLoadingStatus.setText(R.string.base_layout_network_error);
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.base_layout_no_wifi, 0, 0);
    }

    /**
     * 空结果
     */
    public void showEmpty(){
        // Passing 0 for the drawable and the text selects the default empty icon and message, and
        // the refresh button stays visible.
        showEmpty(0, 0,true);
    }

    /**
     * 空结果
     */
    public void showEmpty( boolean isShowRefreshBtn){
        showEmpty(0,0, isShowRefreshBtn);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable) {
        showEmpty(drawable, 0,true);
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
    public void showEmpty(int drawable, int text, boolean isShowRefreshBtn) {
        // A drawable or text of 0 falls back to base_layout_no_data or base_layout_empty_result.
        // For example, showEmpty(0, someStringId, false) keeps the default icon, shows the custom
        // text and hides the button.
        mRefreshBtn.setVisibility(isShowRefreshBtn ? VISIBLE : GONE);
        mLoadingView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mLoadingStatus.setVisibility(VISIBLE);
        mTvLoadingStatus.setText(text == 0 ? R.string.base_layout_empty_result : text);
        // The icon is drawn as the top compound drawable, above the status text.
        mTvLoadingStatus.setCompoundDrawablesWithIntrinsicBounds
            (0, drawable == 0 ? R.drawable.base_layout_no_data : drawable, 0, 0);
    }

    /**
     * 空结果
     */
    public void showEmpty(int drawable, int text, int button) {
        // Always shows the refresh button and sets its label from the button string resource. No
        // other method resets the label, so it stays changed for later states.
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
        // A replaced callback takes effect on the next refresh click.
        mRefreshCallback = callback;
    }

    public void showLoadingProgressView() {
        mLoadProgressView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingProgressView() {
        mLoadProgressView.setVisibility(View.GONE);
    }

    public interface RefreshCallback {
        void refresh();
    }
}
