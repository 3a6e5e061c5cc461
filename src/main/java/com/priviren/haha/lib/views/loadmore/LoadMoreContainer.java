package com.priviren.haha.lib.views.loadmore;

import android.view.View;
import android.widget.AbsListView;

/**
 * Contract for a list container that pages in more items: it calls a LoadMoreHandler to fetch,
 * drives a LoadMoreUIHandler to show state, and takes each fetch's outcome through loadMoreFinish
 * or loadMoreError.
 */
public interface LoadMoreContainer {
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);

    void setAutoLoadMore(boolean autoLoadMore);

    void setShowLoadingForFirstPage(boolean showLoading);

    void setLoadMoreView(View customLoadMoreView);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
}
