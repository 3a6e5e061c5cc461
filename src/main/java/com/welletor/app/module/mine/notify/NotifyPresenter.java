/*
 * Loads pages of notifications from the server and marks single notifications read. getData asks
 * for up to 20 rows from the given offset. It reports to the attached view as loadSuccess,
 * loadEmpty or loadFailed, then loadFinished. asRead posts a read mark and does nothing with the
 * answer. Every view call is guarded by isViewAttached, so answers that arrive after the view
 * detaches are dropped.
 */
package com.welletor.app.module.mine.notify;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.NotifyItem;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

/**
 * 我的通知
 */
public class NotifyPresenter extends BasePresenter<ILoadDataView<List<NotifyItem>>> {

    public void getData(int offset) {

        // The limit of 20 is the page size; the activity derives the next offset from its row
        // count, not from this number.
        OkHttpUtils.get("/basic/notifications")
                .param("offset", offset)
                .param("limit", 20)
                .execute(new DLCallback<DLResult<DList<NotifyItem>>>() {
                    @Override
                    protected void onSuccess(DLResult<DList<NotifyItem>> result, BaseRequest request) {
                        // A detached view or a null result ends the call quietly here;
                        // loadFinished still comes from onFinish.
                        if (!isViewAttached() || result == null) {
                            return;
                        }

                        // Missing data or an empty or missing results list is reported as
                        // loadEmpty, never as loadSuccess with an empty list.
                        if (result.data == null || CheckUtil.isEmpty(result.data.results)) {
                            getView().loadEmpty();

                        } else {
                            getView().loadSuccess(result.data.results);
                        }
                    }

                    @Override
                    public void onFailed(boolean cached, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            // No error detail is passed on; the view picks how to show the failure
                            // from its own offset.
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean cached, DLResult<DList<NotifyItem>> result, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().loadFinished();
                        }
                    }
                });
    }


    public void asRead(int id) {

        // The id goes into the path; the empty onSuccess means nothing on screen waits for this
        // call.
        OkHttpUtils.post("/basic/notifications/" + id + "/read")
                .execute(new DLCallback<DLResult>() {
                    @Override
                    protected void onSuccess(DLResult result, BaseRequest request) {

                    }
                });
    }

}
