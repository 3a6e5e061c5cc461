package com.priviren.haha.lib.views.loadmore;

/**
 * Draws a load-more footer's states: waiting, loading, finished (optionally with empty and retry
 * tip text) and error, each given the container reporting it.
 */
public interface LoadMoreUIHandler {
    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore, String emptyTipText,
                      String retryTipText);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);
}
