/*
 * Callbacks the topic reply screen gets from its presenter when a reply post succeeds or fails.
 */
package com.welletor.app.module.topic.reply;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.topic.Comment;

public interface ITopicReplyView extends ILoadingView{

    public void replySuccess(Comment comment);

    public void replyFailed(String responseString);

}
