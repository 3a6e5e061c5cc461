/*
 * Callbacks that a presenter invokes on the record detail screen after it loads a record, changes
 * its status or fetches payment data, added to the loading-indicator methods inherited from
 * ILoadingView.
 */
package com.welletor.app.module.mine.record;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.PayInfo;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.bean.RecordStatus;

public interface IRecordView extends ILoadingView {
    void success(Record record);
    void cancelRecordSuccess();
    void cancelRecordFailed();
    void getPayInfoSuccess(PayInfo payInfo);
    void getPayInfoFailed();
    void refreshStatus(RecordStatus recordStatus);
}
