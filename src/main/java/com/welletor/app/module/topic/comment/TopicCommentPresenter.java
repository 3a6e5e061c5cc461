/*
 * Posts a new topic comment or reply to the community comments endpoint and reports the outcome to
 * the attached ITopicCommentView. The progress bar is shown before the request and hidden in
 * onFinish. Every callback checks isViewAttached first, so a closed screen gets no calls.
 */
package com.welletor.app.module.topic.comment;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.business.network.DLCallback;

public class TopicCommentPresenter extends BasePresenter<ITopicCommentView> {

    /**
     * The ids are sent as the screen received them, -1 included, and content is not checked here,
     * so empty text is still posted.
     */
    public void comment(int topic_id, int comment_id, int child_comment_id, String content) {
        getView().showProgressBar();
        PostRequest request = OkHttpUtils.post("/community/comments");
        request.param("topic", topic_id);
        request.param("content", content);
        request.param("reply_to", comment_id);
        request.param("at_comment", child_comment_id);
        request.execute(new DLCallback<DLResult<Comment>>() {
            @Override
            protected void onSuccess(DLResult<Comment> dlResult, BaseRequest request) {
                if (isViewAttached()) {
                    // Only code 0 counts as success; any other code goes to replyFailed, the same
                    // as a transport failure.
                    if (dlResult.code == 0) {
                        getView().commentSuccess(dlResult.data);
                    } else {
                        getView().replyFailed();
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().replyFailed();
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<Comment> response, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().hideProgressBar();
                }
            }
        });
    }

}
