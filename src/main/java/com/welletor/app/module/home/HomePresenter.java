/*
 * Issues the GET requests behind the home screen, one for a page of topics and one for the
 * banners. Results go to the IHomeView only while that view is still attached.
 */
package com.welletor.app.module.home;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.topic.BannerResult;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.business.network.DLCallback;

public class HomePresenter extends BasePresenter<IHomeView> {

	/**
	 * Loads one page of topics from offset; only a non-empty list reaches loadTopicSuccess, and
	 * every load, whatever its result, ends in loadFinished.
	 */
	public void getTopics(int offset){
		// The offset query parameter selects the page; 0 asks for the first page.
		GetRequest getRequest = OkHttpUtils.get("/community/topics").param("offset",offset);
		getRequest.execute(new DLCallback<DLResult<DList<TopicItem>>>() {
			@Override
			protected void onSuccess(DLResult<DList<TopicItem>> dListDLResult, BaseRequest request) {
				// Drops the result silently when the view has gone, or when the body, its data or
				// its results list is null or empty; loadFinished still follows.
				if(isViewAttached() && dListDLResult != null && dListDLResult.data != null && !CheckUtil.isEmpty(dListDLResult.data.results)){
					getView().loadTopicSuccess(dListDLResult.data.results);
				}
			}

			@Override
			public void onFinish(boolean isFromCache, DLResult<DList<TopicItem>> dListDLResult, BaseRequest request, Exception e) {
				if(isViewAttached()){
					getView().loadFinished();
				}
			}
		});
	}

	public void refreshBanner(int offset){
		GetRequest request = OkHttpUtils.get("/community/home").param("offset",offset);
		// There is no onFinish here, so a banner load never calls loadFinished and never touches
		// the list indicators.
		request.execute(new DLCallback<DLResult<BannerResult>>() {
			@Override
			protected void onSuccess(DLResult<BannerResult> bannerResultDLResult, BaseRequest request) {
				// Same guard as for topics; a null or empty banner list leaves the pager without
				// an adapter.
				if(isViewAttached() && bannerResultDLResult != null && bannerResultDLResult.data != null && !CheckUtil.isEmpty(bannerResultDLResult.data.banners)){
					getView().loadBannerSuccess(bannerResultDLResult.data.banners);
				}
			}
		});
	};
}
