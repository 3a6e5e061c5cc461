/*
 * Creates a consultation discussion between a chosen doctor and a chosen patient with a POST
 * request. The view's progress bar is shown when the call is made, and the created Record or a
 * failure is reported back to the IMView.
 */
package com.welletor.app.module.im;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.network.DLCallback;

public class IMPresenter extends BasePresenter<IMView> {
    public void createDiscussions(int doctorId ,int patientId){
       // Shown before the request is built; onFinish hides it again.
       getView().showProgressBar();

        // Both ids are sent exactly as the fragment currently holds them.
        PostRequest postRequest = OkHttpUtils.post("/consultations/discussions")
                .param("invited_doctor_id",doctorId)
                .param("patient_id", patientId);
        postRequest.execute(new DLCallback<DLResult<Record>>() {
            @Override
            protected void onSuccess(DLResult<Record> recordDLResult, BaseRequest request) {
                if(isViewAttached()){
                    // Passes the record from the response data to the view, which resets its form
                    // and opens that record.
                    getView().onSuccess(recordDLResult.data);
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest baseRequest, Exception e) {
                if(isViewAttached()){
                    getView().onFailed();
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<Record> tData, BaseRequest request, Exception e) {
                // Hides the progress bar shown at the start of createDiscussions.
                getView().hideProgressBar();
            }
        });

    }
}
