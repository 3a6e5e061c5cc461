/*
 * Callbacks the comment presenter makes on its screen after posting a comment or reply.
 */
package com.welletor.app.module.topic.comment;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.topic.Comment;

public interface ITopicCommentView extends ILoadingView {

    void commentSuccess(Comment comment);

    void replyFailed();

}
