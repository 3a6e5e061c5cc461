/*
 * Fetches one page of knowledge articles for a category and forwards the outcome to the attached
 * ILoadDataView. Each request asks for at most 20 items starting at the caller's offset. A
 * non-empty result goes to loadSuccess, a missing or empty one to loadEmpty, a failure to
 * loadFailed, and the finish hook sends loadFinished so the view can stop its indicators. Every
 * callback first checks that the view is still attached, so responses that arrive after the screen
 * is gone are dropped.
 */
package com.welletor.app.module.article;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.knowleage.Article;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

/**
 * 知识库文章
 */
public class ArticlePresenter extends BasePresenter<ILoadDataView<List<Article>>> {

    /**
     * offset is an item index, not a page number: the view passes 0 or the count of articles
     * already shown.
     */
    public void getData(int offset, int category) {
        //获取文章信息 网络请求
        OkHttpUtils.get("/knowledge/articles")
                .param("offset", offset)
                .param("category", category)
                .param("limit", 20)
                .execute(new DLCallback<DLResult<DList<Article>>>() {
                    @Override
                    protected void onSuccess(DLResult<DList<Article>> result, BaseRequest request) {

                        // A null result sends neither loadSuccess nor loadEmpty, so the list and
                        // paging flag stay unchanged.
                        if (!isViewAttached() || result == null) {

                            return;
                        }

                        // Null data and an empty results list both map to loadEmpty, which ends
                        // paging in the view.
                        if (result.data == null || CheckUtil.isEmpty(result.data.results)) {
                            getView().loadEmpty();
                        } else {
                            getView().loadSuccess(result.data.results);
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest call, Exception e) {
                        if (isViewAttached()) {
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult<DList<Article>> result, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().loadFinished();
                        }
                    }
                });

    }
}
