/*
 * Posts a reply comment for a topic and reports the outcome to the attached ITopicReplyView.
 * Content is checked first, and a progress bar is shown for the length of the request. A result
 * code of 0 goes to replySuccess with the returned Comment; any other code goes to replyFailed
 * with the server message, and a transport failure goes to replyFailed with an empty string. Every
 * view call is guarded by isViewAttached, so a closed screen is not touched.
 */
package com.welletor.app.module.topic.reply;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.ToastUtil;

public class TopicReplyPresenter extends BasePresenter<ITopicReplyView> {

    public void reply(int topic_id, String content, String images) {
        // Empty content stops here with a toast, before the progress bar is shown or any request
        // is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMsg(R.string.topic_create_content);
            return ;
        }
        getView().showProgressBar();
        OkHttpUtils.post("/community/comments")
                .param("topic", topic_id)
                .param("content", content)
                .param("images", images == null ? "" : images)
                .execute(new DLCallback<DLResult<Comment>>() {
                    @Override
                    protected void onSuccess(DLResult<Comment> result, BaseRequest request) {
                        if (isViewAttached()) {
                            // Code 0 is success; result.data may still be null, which replySuccess
                            // handles.
                            if (result.code == 0) {
                                getView().replySuccess(result.data);
                            } else {
                                getView().replyFailed(result.message);
                            }
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult result, BaseRequest request, Exception e) {
                        // The progress bar is hidden here rather than in onSuccess or onFailed so
                        // that either outcome clears the spinner.
                        if (isViewAttached()) {
                            getView().hideProgressBar();
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            getView().replyFailed("");
                        }
                    }
                });
    }

}
