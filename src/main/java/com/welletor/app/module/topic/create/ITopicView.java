/*
 * Callbacks the topic-creation presenter makes on its screen when publishing succeeds or fails.
 */
package com.welletor.app.module.topic.create;

import com.welletor.app.business.base.ILoadingView;

public interface ITopicView extends ILoadingView {

    void createSuccess();

    void createFailed(String msg);

}
