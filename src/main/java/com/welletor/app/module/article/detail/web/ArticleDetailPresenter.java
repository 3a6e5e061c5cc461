/*
 * Sends the article requests for the detail screen and reports back through IArticleView. collect
 * toggles the user's collection of an article: it sends DELETE to the collect endpoint when the
 * article is currently collected and POST otherwise, flips the view's state on success and hides
 * the progress bar in the finish hook. getCollectStatus fetches the full article and passes its
 * data to refreshData, which sets the collect state, the share data and, when needed, the page
 * URL.
 */
package com.welletor.app.module.article.detail.web;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.knowleage.Article;
import com.welletor.app.business.network.DLCallback;

import java.text.MessageFormat;

/**
 * 知识库详情
 */

public class ArticleDetailPresenter extends BasePresenter<IArticleView> {

    public void collect(String article_id, final boolean isCollected) {

        // An empty id sends nothing and shows no progress bar.
        if (!TextUtils.isEmpty(article_id)) {

            getView().showProgressBar();
            
            // MessageFormat puts the id in place of {0}, e.g. "12" gives
            // /knowledge/articles/12/collect.
            String url = MessageFormat.format("/knowledge/articles/{0}/collect", article_id);

            (isCollected ? OkHttpUtils.delete(url) : OkHttpUtils.post(url))
                    .execute(new DLCallback<DLResult>() {
                        @Override
                        protected void onSuccess(DLResult result, BaseRequest call) {
                            if (isViewAttached()) {

                                // The new state is the opposite of the one sent: the view gets
                                // unCollected after a remove and collected after an add, and a
                                // failure leaves it unchanged.
                                if (isCollected) {
                                    getView().unCollected();
                                } else {
                                    getView().collected();
                                }
                            }
                        }

                        @Override
                        public void onFinish(boolean isFromCache, DLResult dlResult, BaseRequest request, Exception e) {
                            if (isViewAttached()) {
                                getView().hideProgressBar();
                            }
                        }
                    });
        }
    }

    public void getCollectStatus(String article_id) {

        // Only a successful response reaches the view, and refreshData ignores a null data field.
        OkHttpUtils.get("/knowledge/articles/" + article_id)
                .execute(new DLCallback<DLResult<Article>>() {
                    @Override
                    protected void onSuccess(DLResult<Article> result, BaseRequest call) {
                        if (isViewAttached()) {
                            getView().refreshData(result.data);
                        }
                    }
                });
    }
}
