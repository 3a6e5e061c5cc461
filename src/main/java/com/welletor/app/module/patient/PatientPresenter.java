/*
 * Fetches one page of patients from /consultations/patients, sending the caller's offset as a
 * query parameter. It reports to the attached ILoadDataView through loadSuccess with a non-empty
 * list, loadEmpty, or loadFailed, and then through loadFinished from onFinish. The presenter holds
 * no paging state; the view keeps the offset and decides how to use each page.
 */
package com.welletor.app.module.patient;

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

public class PatientPresenter extends BasePresenter<ILoadDataView<List<PatientItem>>> {
    public void getData(int offset) {
        OkHttpUtils.get("/consultations/patients").param("offset", offset).execute(new DLCallback<DLResult<DList<PatientItem>>>() {
            @Override
            protected void onSuccess(DLResult<DList<PatientItem>> listDLResult, BaseRequest request) {
                // Results arriving after the view is detached are dropped; loadFinished still
                // runs through onFinish.
                if (isViewAttached() && listDLResult != null) {
                    // No data body, or a null or empty result list, goes to loadEmpty, never to
                    // loadSuccess.
                    if (listDLResult.data == null || CheckUtil.isEmpty(listDLResult.data.results)) {
                        getView().loadEmpty();
                    } else
                        getView().loadSuccess(listDLResult.data.results);
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                // A failure is reported only while a view is attached.
                if (isViewAttached()) {
                    getView().loadFailed();
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<DList<PatientItem>> dListDLResult, BaseRequest request, Exception e) {
                // The view relies on this call to end its refresh and load-more indicators.
                if (isViewAttached())
                    getView().loadFinished();
            }
        });
    }
}
