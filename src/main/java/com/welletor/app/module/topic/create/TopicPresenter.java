/*
 * Validates the new topic's title and body, then posts them with the JSON image list to the
 * community topics endpoint. It reports the result to the attached ITopicView. An empty title or
 * body stops the request with a toast before any progress is shown. The progress bar is shown
 * before the request and hidden in onFinish, and each callback first checks that the view is still
 * attached.
 */
package com.welletor.app.module.topic.create;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.ToastUtil;

public class TopicPresenter extends BasePresenter<ITopicView> {

    public void create(String title, String content, String images) {
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showMsg(R.string.topic_create_title);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMsg(R.string.topic_create_content);
            return;
        }

        getView().showProgressBar();

        PostRequest request = OkHttpUtils.post("/community/topics");
        request.param("title", title);
        request.param("content", content);
        // A null images argument is sent as an empty string rather than left out.
        request.param("images", images == null ? "" : images);
        request.execute(new DLCallback<DLResult>() {
            @Override
            protected void onSuccess(DLResult dlResult, BaseRequest request) {
                if (isViewAttached()) {
                    // A nonzero code passes the server's message to the screen, while a transport
                    // failure passes an empty message.
                    if (dlResult.code == 0) {
                        getView().createSuccess();
                    } else {
                        getView().createFailed(dlResult.message);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().createFailed("");
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult response, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().hideProgressBar();
                }
            }

        });
    }

}
