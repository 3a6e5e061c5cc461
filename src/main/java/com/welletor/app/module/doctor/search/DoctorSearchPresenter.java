/*
 * Runs a doctor search by query against "/basic/doctors", capped at 30 results, and shows the
 * view's progress bar around each request it sends.
 */
package com.welletor.app.module.doctor.search;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class DoctorSearchPresenter extends BasePresenter<ILoadDataView<List<Doctor>>> {

  public void getData(String query) {
    // An empty query does nothing at all: no progress bar and no request.
    if(!TextUtils.isEmpty(query)){
      getView().showProgressBar();
      OkHttpUtils.<DLResult<DList<Doctor>>>get("/basic/doctors")
              .param("q",query)
              .param("limit",30)
              .execute(new DLCallback<DLResult<DList<Doctor>>>() {
                @Override
                protected void onSuccess(DLResult<DList<Doctor>> dListDLResult, BaseRequest request) {
                  // A null response or null data calls neither loadSuccess nor loadEmpty, so the
                  // view only sees its progress bar hidden.
                  if (isViewAttached() && dListDLResult != null && dListDLResult.data != null) {
                      if(CheckUtil.isEmpty(dListDLResult.data.results)){
                        getView().loadEmpty();
                      }else {
                        getView().loadSuccess(dListDLResult.data.results);
                      }
                  }
                }

                @Override
                public void onFailed(boolean isFromCache, BaseRequest baseRequest, Exception e) {
                  if (isViewAttached()) getView().loadFailed();
                }

                @Override
                public void onFinish(boolean isFromCache, DLResult<DList<Doctor>> dListDLResult, BaseRequest request, Exception e) {
                  // The progress bar is hidden from onFinish rather than from the success or
                  // failure branches, pairing it with the showProgressBar call made before the
                  // request.
                  if(isViewAttached()) getView().hideProgressBar();
                }
              });
    }


  }
}
