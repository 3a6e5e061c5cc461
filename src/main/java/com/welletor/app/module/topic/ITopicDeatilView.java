package com.welletor.app.module.topic;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.topic.TopicDetail;

public interface ITopicDeatilView extends ILoadingView {

    void loadSuccess(TopicDetail topicDetail);

    void checkFollowStatus(boolean isFollowed);

    void collected();

    void unCollected();
}
