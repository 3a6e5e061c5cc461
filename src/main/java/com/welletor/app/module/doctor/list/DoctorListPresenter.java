/*
 * Fetches one page of doctors from "/basic/doctors" and reports the outcome to the attached list
 * view. Each callback first checks that a view is still attached, so a response arriving after the
 * view is gone is dropped.
 */
package com.welletor.app.module.doctor.list;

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

/**
 * 获取医生列表
 */
public class DoctorListPresenter extends BasePresenter<ILoadDataView<List<Doctor>>> {

  public void getData(int offset) {
    // Paging uses a fixed page size of 20; offset is the number of items the caller already holds,
    // e.g. 0 for a refresh and 40 for the third page.
    OkHttpUtils.<DLResult<DList<Doctor>>>get("/basic/doctors").param("offset", offset)
        .param("limit", 20)
        .execute(new DLCallback<DLResult<DList<Doctor>>>() {
          @Override protected void onSuccess(DLResult<DList<Doctor>> resultDLResult,
              BaseRequest request) {
            // A null or empty result reports loadEmpty.
            if (isViewAttached() && resultDLResult != null && resultDLResult.data != null
                && !CheckUtil.isEmpty(resultDLResult.data.results)) {
              getView().loadSuccess(resultDLResult.data.results);
            } else if (isViewAttached()) {
              getView().loadEmpty();
            }
          }

          @Override public void onFailed(boolean isFromCache, BaseRequest baseRequest, Exception e) {
            if (isViewAttached()) getView().loadFailed();
          }

          // loadFinished is the view's hook for ending its refresh and load-more indicators, so it
          // is sent from onFinish rather than from the success or failure branch.
          @Override public void onFinish(boolean isFromCache, DLResult<DList<Doctor>> dListDLResult,
              BaseRequest request, Exception e) {
            if (isViewAttached()) getView().loadFinished();
          }
        });
  }
}
