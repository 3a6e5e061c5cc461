/*
 * Loads one page of the topics created by a doctor and routes the response to an ILoadDataView:
 * loadSuccess with the rows, loadEmpty when there are none, loadFailed on error, then
 * loadFinished.
 */
package com.welletor.app.module.doctor.home;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class DoctorPublishPresenter extends BasePresenter<ILoadDataView<List<TopicItem>>> {
    public void getData(final int offset, int doctor_id) {
        // An id of 0 sends no request, so no view callback fires for it.
        if (doctor_id != 0) {
            // Pages are fixed at 20 rows and offset is the index of the first row, e.g. offset 40
            // asks for rows 40 to 59.
            GetRequest request =(GetRequest) OkHttpUtils.get("/community/topics/my_created")
                    .param("offset", offset)
                    .param("limit", 20)
                    .param("doctor_id", doctor_id);
            request.execute(new DLCallback<DLResult<DList<TopicItem>>>() {
                @Override
                protected void onSuccess(DLResult<DList<TopicItem>> result, BaseRequest request) {
                    // Responses that arrive after the view has detached are dropped.
                    if (isViewAttached() && result!=null) {
                        // A page without data or rows reports loadEmpty; the view shows the empty
                        // state only for a first page.
                        if (result.data == null || CheckUtil.isEmpty(result.data.results)) {
                            getView().loadEmpty();
                        } else {
                            // Only non-empty pages reach loadSuccess, which marks more pages as
                            // available.
                            getView().loadSuccess(result.data.results);
                        }
                    }
                }

                @Override
                public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                    // Failure shows the network error state on a first page; onFinish still runs
                    // to stop the refresh and load-more indicators.
                    if (isViewAttached()) {
                        getView().loadFailed();
                    }
                }

                @Override
                public void onFinish(boolean isFromCache, DLResult<DList<TopicItem>> dListDLResult, BaseRequest request, Exception e) {
                    if (isViewAttached()) {
                        getView().loadFinished();
                    }
                }
            });
        }
    }
}
