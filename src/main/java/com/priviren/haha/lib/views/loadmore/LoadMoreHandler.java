package com.priviren.haha.lib.views.loadmore;

/**
 * Asked to fetch the next page for the given container.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer container);
}
