/*
 * Sends the record detail screen's network requests: it reads a record's status, posts a new
 * status to the same path, and asks the server for a payment charge. Each reply reaches the
 * IRecordView only while the view is still attached, so a reply that arrives after the screen has
 * closed is dropped.
 */
package com.welletor.app.module.mine.record;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.PayInfo;
import com.welletor.app.business.bean.RecordStatus;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.ToastUtil;

public class RecordDetailPresenter extends BasePresenter<IRecordView> {
    /**
     * Shows the progress bar, GETs the status for recordId and hands result.data to refreshStatus,
     * which ignores a null value.
     */
    public void getRecordStatus(final int recordId) {
        getView().showProgressBar();
        OkHttpUtils.<DLResult<RecordStatus>>get("/consultations/discussions/" + recordId + "/status")
                .execute(new DLCallback<DLResult<RecordStatus>>() {
                    @Override
                    protected void onSuccess(DLResult<RecordStatus> result, BaseRequest request) {
                        if (isViewAttached()) {
                            getView().hideProgressBar();
                            getView().refreshStatus(result.data);
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                        // The base failure handling runs first, and the progress bar is hidden
                        // afterwards.
                        super.onFailed(isFromCache, request, e);
                        if (isViewAttached()) {
                            getView().hideProgressBar();
                        }
                    }
                });
    }

    /**
     * POSTs status as a form parameter, with no progress bar. The reply's status replaces the
     * view's state only when both result and result.data are non-null.
     */
    public void updateRecordStatus(final int status, final int recordId) {
        PostRequest<DLResult<RecordStatus>> postRequest = OkHttpUtils.<DLResult<RecordStatus>>post("/consultations/discussions/" + recordId + "/status")
                .param("status", status);
        postRequest.execute(new DLCallback<DLResult<RecordStatus>>() {
            @Override
            protected void onSuccess(DLResult<RecordStatus> result, BaseRequest request) {
                // A failed post leaves the screen showing its old status, because no view callback
                // is made on failure.
                if (isViewAttached() && result != null && result.data != null) {
                    getView().refreshStatus(result.data);
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                super.onFailed(isFromCache, request, e);
            }
        });
    }

    /**
     * 直接获取ping++支付参数
     *
     * @param channel 渠道:alipay:支付宝,wx:微信
     */
    public void getCharge(String channel, final int recordId) {
        getView().showProgressBar();
        PostRequest<DLResult<PayInfo>> postRequest = OkHttpUtils.<DLResult<PayInfo>>post("/consultations/create-charge")
                .param("channel", channel)
                .param("discussion_id", recordId);
        postRequest.execute(new DLCallback<DLResult<PayInfo>>() {
            @Override
            protected void onSuccess(DLResult<PayInfo> result, BaseRequest request) {
                if (isViewAttached()) {
                    if (result.code != 0) {
                        ToastUtil.showMsg(result.message);
                    } else {
                        getView().getPayInfoSuccess(result.data);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                super.onFailed(isFromCache, request, e);
                if (isViewAttached()) {
                    getView().hideProgressBar();
                }
            }
        });
    }

}
