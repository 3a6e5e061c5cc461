/*
 * Toggles an article's collected state on the server and reports the new state back to the web
 * view. A true flag sends a DELETE and a false flag a POST to the same article path. On success
 * the view is told the opposite of the flag, so the button label flips.
 */
package com.welletor.app.module.web;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.network.DLCallback;

import java.text.MessageFormat;

public class WebPresenter extends BasePresenter<IWebView> {


  /**
   * 收藏
   *
   * @param article_id 文章ID
   * @param isCollected 文章是否被收藏
   */
  public void collect(String article_id, final boolean isCollected) {
    // A null or empty ID does nothing, and no progress bar is shown.
    if (!TextUtils.isEmpty(article_id)) {
      getView().showProgressBar();
      // For ID 42 this builds /knowledge/articles/42/collect.
      String url = MessageFormat
          .format("/knowledge/articles/{0}/collect", article_id);
      BaseRequest request;
      if (isCollected) {
        request = OkHttpUtils
            .delete(url);
      } else {
        request = OkHttpUtils
            .post(url);
      }
      request.execute(new DLCallback<DLResult>() {
        @Override
        protected void onSuccess(DLResult result, BaseRequest baseRequest) {
          // The view may be gone when the reply arrives, so each callback checks attachment first.
          if (isViewAttached()) {
            if (isCollected) {
              getView().unCollected();
            } else {
              getView().collected();
            }
          }
        }

        @Override
        public void onFinish(boolean isFromCache, DLResult dataResponse, BaseRequest request,
            Exception e) {
          if (isViewAttached()) {
            getView().hideProgressBar();
          }
        }
      });
    }
  }
}
