/*
 * Fetches one patient's detail over HTTP and forwards the outcome to the attached view. The view
 * gets loadSuccess or loadFailed, then loadFinished. Each callback first checks isViewAttached, so
 * a response that arrives after the screen has gone is dropped.
 */
package com.welletor.app.module.patient.detail;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.patient.PatientDetail;
import com.welletor.app.business.network.DLCallback;

public class PatientDetailPresenter extends BasePresenter<ILoadDataView<PatientDetail>> {

    /**
     * 请求数据
     *
     * @param id 患者id
     */
    public void getData(int id) {
        // The id is appended to the path, so id 42 requests "/consultations/patients/42".
        OkHttpUtils.get("/consultations/patients/" + id)
                .execute(new DLCallback<DLResult<PatientDetail>>() {
                    @Override
                    protected void onSuccess(DLResult<PatientDetail> patientDetailDLResult, BaseRequest request) {
                        if (isViewAttached()) {
                            // The unwrapped data may be null; the activity's loadSuccess ignores
                            // it in that case.
                            getView().loadSuccess(patientDetailDLResult.data);
                        }
                    }

                    @Override
                    public void onFailed(boolean fromCache, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean fromCache, DLResult<PatientDetail> patientDetailDLResult, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().loadFinished();
                        }
                    }
                });
    }
}
