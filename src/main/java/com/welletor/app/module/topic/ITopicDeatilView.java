package com.welletor.app.module.topic;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.topic.TopicDetail;

/**
 * View of the topic detail screen, driven by TopicDetailPresenter.
 */
public interface ITopicDeatilView extends ILoadingView {

    void loadSuccess(TopicDetail topicDetail);

    /**
     * Receives the new follow state of the topic's doctor.
     */
    void checkFollowStatus(boolean isFollow);

    /**
     * collected and unCollected report the topic's new favourite state.
     */
    void collected();

    void unCollected();
}
