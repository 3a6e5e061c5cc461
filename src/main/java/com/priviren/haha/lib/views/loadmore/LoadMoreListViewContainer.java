/*
 * Drives paging for a ListView that must be the first child. A scroll listener marks when the
 * bottom of the list is in view, and when scrolling goes idle there, it either asks the
 * LoadMoreHandler for the next page or shows a tap-to-load prompt, depending on auto-loading. The
 * owner reports each page's outcome through loadMoreFinish or loadMoreError, which clear the
 * loading flag and update the footer through the LoadMoreUIHandler. Tapping the footer also tries
 * a load, so it serves as manual load and retry.
 */
package com.priviren.haha.lib.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.priviren.haha.lib.views.R;

/**
 * Wraps the ListView that is its first child: when the list is scrolled to its end and more is
 * to come, it asks the LoadMoreHandler for the next page and shows its state in a footer.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView mListView;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    /**
     * The container takes over the list's own listener, so callers register here and every event
     * is forwarded to them.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Set while a page request is out; it blocks a second request until loadMoreFinish or
     * loadMoreError clears it.
     */
    private boolean mIsLoading;
    /**
     * False until the first page arrives, so nothing pages before the list has data.
     */
    private boolean mHasMore = false;
    private boolean mAutoLoadMore = true;
    /**
     * Set by loadMoreError; it stops scrolling from loading again, which leaves a footer tap as
     * the way to retry.
     */
    private boolean mLoadError;
    /**
     * Reported by loadMoreFinish; together with mShowLoadingForFirstPage it lets a load start
     * while mHasMore is still false.
     */
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage;
    /**
     * Recomputed on every scroll event and read when scrolling stops.
     */
    private boolean mIsEnd;

    /**
     * Starts with the built-in text footer as both footer view and UI handler; the footer is
     * attached only once the list is found in onFinishInflate.
     */
    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        DefaultFooter footer = new DefaultFooter(context);
        mFooterView = footer;
        mLoadMoreUIHandler = footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a ListView, or this cast throws.
        mListView = (ListView) getChildAt(0);
        addFooter();
        // Replaces any listener set directly on the list; see mOnScrollListener.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Example: with 20 items counting the footer, first visible 15 and 4 visible, 19
                // >= 19 holds, so the end counts as reached while one item is still out of view.
                mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    private void addFooter() {
        if (mListView != null && mFooterView != null) {
            mListView.addFooterView(mFooterView);
            // Each footer gets the click listener when it is attached, so a custom footer from
            // setLoadMoreView can be tapped too.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryToPerformLoadMore();
                }
            });
        }
    }

    private void onReachBottom() {
        // After an error, reaching the bottom does nothing until a tap or a successful finish
        // clears mLoadError.
        if (mLoadError) {
            return;
        }
        if (mAutoLoadMore) {
            tryToPerformLoadMore();
        } else if (mHasMore) {
            mLoadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    private void tryToPerformLoadMore() {
        // Skips while a load runs, or when no more pages are known, unless the list is empty and
        // first-page loading is on. Example: mHasMore false, mListEmpty true and
        // mShowLoadingForFirstPage true let the first page load.
        if (mIsLoading || (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage))) {
            return;
        }
        // Marked as loading before the handler runs, so scroll or tap events during the request
        // start no second one.
        mIsLoading = true;
        mLoadError = false;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoadError = false;
        // Kept for the first-page rule in tryToPerformLoadMore.
        mListEmpty = emptyResult;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setLoadMoreView(View customLoadMoreView) {
        // Detaches the current footer first, so the list holds only one. Before onFinishInflate
        // mListView is null, and the new view is attached there instead.
        if (mListView != null && mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }
        mFooterView = customLoadMoreView;
        addFooter();
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * The footer used when no other is set: one line of text for the paging state.
     */
    private static class DefaultFooter extends TextView implements LoadMoreUIHandler {

        DefaultFooter(Context context) {
            super(context);
            int padding = ScreenUtils.dip2px(context, 12);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            // Starts invisible and appears only when a state text is shown.
            setVisibility(INVISIBLE);
        }

        private void show(String text) {
            setVisibility(VISIBLE);
            setText(text);
        }

        @Override
        public void onLoading(LoadMoreContainer container) {
            show(getContext().getString(R.string.load_more_loading));
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore, String emptyTipText,
                                 String retryTipText) {
            // While more pages remain the footer hides; otherwise it shows the empty tip for an
            // empty result and the no-more text in all other cases.
            if (hasMore) {
                setVisibility(INVISIBLE);
            } else {
                show(empty ? emptyTipText : getContext().getString(R.string.load_more_no_more));
            }
        }

        @Override
        public void onWaitToLoadMore(LoadMoreContainer container) {
            show(getContext().getString(R.string.load_more_click_to_load_more));
        }

        @Override
        public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
            show(getContext().getString(R.string.load_more_error));
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
            // Supplies the load_more_empty string as the empty tip.
            onLoadFinish(container, empty, hasMore, getContext().getString(R.string.load_more_empty), null);
        }
    }
}
