package com.welletor.app.business.base;

/**
 * loadView
 */

public interface ILoadDataView<T> extends ILoadingView {

    /**
     * When get data, call this method.
     *
     * @param f data
     */
    void loadSuccess(T f);

    /**
     * loadEmpty.
     */

    void loadEmpty();

    /**
     * Called when loading fails.
     */
    void loadFailed();

    /**
     * Called after a load ends, whether it succeeded or failed.
     */
    void loadFinished();

}
