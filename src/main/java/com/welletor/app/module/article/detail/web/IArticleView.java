/*
 * Callbacks the article detail presenter uses to set the collect state, share data and the loaded
 * article.
 */
package com.welletor.app.module.article.detail.web;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.knowleage.Article;

public interface IArticleView extends ILoadingView {

    void share();

    void collected();

    void unCollected();

    void refreshData(Article data);
}
