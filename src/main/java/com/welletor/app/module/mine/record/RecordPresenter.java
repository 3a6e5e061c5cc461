/*
 * Fetches one page of up to 20 records starting at offset and reports to the list view. Rows go to
 * loadSuccess, no rows go to loadEmpty and a failure goes to loadFailed, and the finish callback
 * then calls loadFinished.
 */
package com.welletor.app.module.mine.record;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.ToastUtil;

import java.util.List;

public class RecordPresenter extends BasePresenter<ILoadDataView<List<Record>>> {
    public void getData(final int offset) {
        GetRequest<DLResult<DList<Record>>> request = OkHttpUtils.<DLResult<DList<Record>>>get("/consultations/discussions")
                .param("offset", offset)
                .param("limit", 20);
        request.execute(new DLCallback<DLResult<DList<Record>>>() {
            @Override
            protected void onSuccess(DLResult<DList<Record>> result, BaseRequest request) {
                // A null result with the view attached calls neither loadSuccess nor loadEmpty; in
                // that case only the finish callback reaches the view.
                if (isViewAttached() && result != null) {
                    // An empty page (or none) at a nonzero offset means everything has been
                    // loaded, so the user sees a toast and the view gets loadEmpty.
                    if (result.data == null || CheckUtil.isEmpty(result.data.results)) {
                        if (offset != 0)
                            ToastUtil.showMsg("已加载完全部");
                        getView().loadEmpty();
                    } else {
                        getView().loadSuccess(result.data.results);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().loadFailed();
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<DList<Record>> dListDLResult, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().loadFinished();
                }
            }
        });
    }
}
