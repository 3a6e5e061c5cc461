package com.welletor.app.module.home;

import com.welletor.app.business.bean.HomeBanner;
import com.welletor.app.business.bean.topic.TopicItem;

import java.util.List;

/**
 * View callbacks from HomePresenter; both success callbacks are called only with a non-empty
 * list, and loadFinished ends every topic load.
 */
public interface IHomeView {
	void loadTopicSuccess(List<TopicItem> list);
	void loadBannerSuccess(List<HomeBanner> list);
	void loadFinished();
}
