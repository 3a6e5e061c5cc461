/*
 * Callbacks through which IMPresenter reports a created discussion or a failure, on top of the
 * loading-view progress methods.
 */
package com.welletor.app.module.im;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.Record;

 public interface IMView extends ILoadingView{
    void onSuccess(Record record);

    void onFailed();
}
