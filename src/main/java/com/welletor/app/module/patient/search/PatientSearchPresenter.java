/*
 * Runs a patient search by name or keyword and maps the response onto the view's callbacks. Empty
 * results go to loadEmpty and non-empty results go to loadSuccess. A failure goes to loadFailed.
 * onFinish then hides the progress bar and calls loadFinished.
 */
package com.welletor.app.module.patient.search;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.patient.PatientItem;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class PatientSearchPresenter extends BasePresenter<ILoadDataView<List<PatientItem>>> {
    public void getData(String q) {
        // A null or empty query returns before the view is touched, so no progress bar appears.
        if (TextUtils.isEmpty(q)) return;

        getView().showProgressBar();
        OkHttpUtils.get("/consultations/patients")
                .param("q", q)
                .param("limit", 30)
                .execute(new DLCallback<DLResult<DList<PatientItem>>>() {
                    @Override
                    protected void onSuccess(DLResult<DList<PatientItem>> patientItems, BaseRequest request) {
                        // A null response or null data calls neither loadEmpty nor loadSuccess;
                        // only the onFinish callbacks then reach the view.
                        if (isViewAttached() && patientItems != null && patientItems.data != null) {
                            if (CheckUtil.isEmpty(patientItems.data.results)) {
                                getView().loadEmpty();
                            } else {
                                getView().loadSuccess(patientItems.data.results);
                            }
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception error) {
                        if (isViewAttached()) {
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult<DList<PatientItem>> patientItemDList, BaseRequest request, Exception error) {
                        // The progress bar is hidden here instead of in both onSuccess and
                        // onFailed, so the two outcomes share one place.
                        if (isViewAttached()) {
                            getView().hideProgressBar();
                            getView().loadFinished();
                        }
                    }
                });
    }
}
