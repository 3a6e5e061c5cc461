/*
 * Fetches one page of the user's collected articles and reports the outcome to the attached view.
 * getData sends offset and a limit of 20 as query parameters. A reply with rows goes to
 * loadSuccess, and a reply without data or rows goes to loadEmpty. An error goes to loadFailed,
 * and the finish callback calls loadFinished so the view can close its refresh and load-more
 * indicators.
 */
package com.welletor.app.module.mine.collect;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.knowleage.Article;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class CollectKnowledgePresenter extends BasePresenter<ILoadDataView<List<Article>>> {

    public void getData(int offset) {
        // The fragment uses the count of rows already loaded as the next offset, so with a limit
        // of 20 the second page asks from offset 20.
        GetRequest request = (GetRequest) OkHttpUtils.get("/knowledge/articles/my_collected").param("offset", offset).param("limit", 20);
        request.execute(new DLCallback<DLResult<DList<Article>>>() {
            @Override
            protected void onSuccess(DLResult<DList<Article>> result, BaseRequest request) {
                // Each callback checks isViewAttached first, so a reply arriving after the view
                // has detached touches nothing.
                if (isViewAttached()) {
                    // A null result calls neither success nor empty; only loadFinished follows.
                    // A result without data counts as empty.
                    if (result != null) {
                        if (result.data == null || CheckUtil.isEmpty(result.data.results)) {
                            getView().loadEmpty();
                        } else {
                            getView().loadSuccess(result.data.results);
                        }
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
            public void onFinish(boolean isFromCache, DLResult<DList<Article>> dListDLResult, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().loadFinished();
                }
            }
        });
    }
}
