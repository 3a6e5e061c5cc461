/*
 * Shows the home feed: a list of topics with pull-to-refresh and load-more, under a header that
 * holds an auto-advancing banner pager with a page indicator. onCreateExecute wires the views and
 * listeners, asks for the banners and posts an automatic refresh. The presenter then answers
 * through loadTopicSuccess, loadBannerSuccess and loadFinished. Refresh and load-more share the
 * offset field and the mIsLoadingMore flag, which keep the two from overlapping and tell
 * loadTopicSuccess whether to replace or append. A CountDownTimer advances the banners and is
 * started and stopped with the fragment's resume, pause and hidden state.
 */
package com.welletor.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPFragment;
import com.welletor.app.business.bean.HomeBanner;
import com.welletor.app.business.bean.Route;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.adapter.TopicAdapter;
import com.welletor.app.module.topic.adapter.TopicBannerAdapter;
import com.welletor.app.module.topic.create.TopicCreateActivity;
import com.welletor.app.module.web.WebViewActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class HomeFragment extends BaseMVPFragment<IHomeView, HomePresenter> implements IHomeView{
	private TopicAdapter mTopicAdapter;
	private ListView mListView;
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	private LoadMoreListViewContainer mLoadMoreListViewContainer;
	private PageIndicatorView mPageIndicatorView;
	private ViewPager mViewPager;
	/**
	 * Offset of the page last requested: 0 for a refresh, the current item count for a load-more.
	 */
	private int offset = 0;
	/**
	 * True from the start of a load-more until loadFinished; while it is set, pull-to-refresh is
	 * refused.
	 */
	private boolean mIsLoadingMore;

	/**
	 * Runs for 600000 ms (ten minutes) and ticks every 2000 ms, so it moves the banner forward
	 * about 300 times and then stops; onFinish does not restart it.
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 60 * 10, 1000 * 2) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Moves to the next page with animation; the indicator folds this ever-growing
			// position back onto a banner with modulo.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
		}

		@Override
		public void onFinish() {

		}
	};
	/**
	 * Mirrors the last onHiddenChanged value, so onResume and onPause leave the timer alone while
	 * the fragment is hidden.
	 */
	private boolean isHidden = false;

	@Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

	@Override
	protected void onCreateExecute(Bundle savedInstanceState) {
		mListView = getViewFinder().find(R.id.normal_listView);
		mPtrClassicFrameLayout = getViewFinder().find(R.id.normal_ptrFrameLayout);
		// Lets horizontal drags go to the banner pager instead of starting a pull.
		mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
		mLoadMoreListViewContainer = getViewFinder().find(R.id.normal_loadMoreContainer);

		mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always restarts from offset 0, which makes loadTopicSuccess replace
				// the list.
				offset = 0;
				getPresenter().getTopics(offset);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refused while a load-more is in flight. The list view, not the content argument,
				// is the view whose scroll position decides whether the pull may start.
				return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
			}
		});

		mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// If a refresh is running, the load-more is closed at once without a request, so
				// the two gestures never drive overlapping topic requests.
				if (mPtrClassicFrameLayout.isRefreshing()) {
					mLoadMoreListViewContainer.loadMoreFinish(false, true);
					return;
				}
				mIsLoadingMore = true;
				// The next page starts after the rows already held; for example, 20 topics shown
				// gives offset 20.
				offset = mTopicAdapter.getList().size();
				getPresenter().getTopics(offset);
			}
		});
		// The header is as wide as the screen and half as tall, e.g. a 1080 px screen gives 1080 x
		// 540, and the pager inside gets the same size.
		View headerView = App.getInstance().getLayoutInflater().inflate(R.layout.home_header_view,null);
		int w = App.getInstance().getScreenWidth();
		headerView.setLayoutParams(new AbsListView.LayoutParams(w, w / 2));
		// Added here, before loadTopicSuccess sets the adapter, because older ListView versions
		// reject headers added after setAdapter.
		mListView.addHeaderView(headerView);
		mViewPager = (ViewPager) headerView.findViewById(R.id.home_viewPager);
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(w, w / 2));
		mViewPager.setOffscreenPageLimit(1);
		mPageIndicatorView = (PageIndicatorView) headerView.findViewById(R.id.home_pageIndicator);
		mPageIndicatorView.setAnimationType(AnimationType.DROP);
		mPageIndicatorView.setRadius(5);
		// autoRefresh runs onRefreshBegin, which requests the first topic page; it is posted to
		// run 300 ms later rather than called directly.
		mPtrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrClassicFrameLayout.autoRefresh(true);
			}
		}, 300);

		// The banner load starts alongside the refresh, with offset still 0 at this point.
		getPresenter().refreshBanner(offset);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Uses the row id l rather than position i, because position i counts the header
				// row. The null check skips rows for which getItem returns nothing.
				TopicItem item = mTopicAdapter.getItem((int)l);
				if(item != null){
					startActivity(new Intent(getActivity(), TopicDetailActivity.class).putExtra("id",item.id));
				}
			}
		});

		find(R.id.home_iv_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), TopicCreateActivity.class));
			}
		});

	}

	@Override
	protected HomePresenter createPresenter() {
		return new HomePresenter();
	}

	@Override
	public void loadTopicSuccess(List<TopicItem> topics) {
		// offset is the value set by the refresh or load-more in flight (they never run together),
		// so it decides whether this page replaces or appends.
		if(offset == 0){
			if(mTopicAdapter == null){
				mTopicAdapter = new TopicAdapter(topics, App.getInstance().getContext());
				mListView.setAdapter(mTopicAdapter);
			}else{
				mTopicAdapter.setDataList(topics);
			}
		}else{
			mTopicAdapter.addDataList(topics);
		}
	}

	@Override
	public void loadFinished() {
		// Called after every topic load, whatever its result. It clears the load-more flag so
		// refresh is allowed again, and it ends both the pull indicator and the load-more
		// indicator.
		mIsLoadingMore = false;
		mPtrClassicFrameLayout.refreshComplete();
		mLoadMoreListViewContainer.loadMoreFinish(false,true);
	}

	@Override
	public void loadBannerSuccess(List<HomeBanner> banners) {
		// count is at least 1, because the presenter calls this only with a non-empty list, so the
		// modulo below never divides by zero.
		final int count = banners.size();
		TopicBannerAdapter adapter = new TopicBannerAdapter(banners);
		adapter.setImageClickListener(new TopicBannerAdapter.ImageClickListener() {
			@Override
			public void click(Route route) {
				// Routes with no type are ignored, as is any type other than the four below.
				if(route != null && !TextUtils.isEmpty(route.route_type)){
					String type = route.route_type;
					if("discussion_detail".equals(type)){
						int id = route.discussion_id;
						startActivity(new Intent(getActivity(), RecordDetailActivity.class).putExtra("record_id",id));
					}else if("topic_detail".equals(type)){
						String id = route.topic_id;
						// topic_id arrives as a string and is parsed to an int for the detail
						// screen; a non-numeric value makes parseInt throw.
						startActivity(new Intent(getActivity(), TopicDetailActivity.class).putExtra("id", Integer.parseInt(id)));
					}else if("article_detail".equals(type)){
						String id = route.article_id;
						startActivity(new Intent(getActivity(), ArticleDetailActivity.class).putExtra("article_id",id));
					}else if("webview".equals(type)){
						String url = route.url;
						startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url",url));
					}
				}
			}
		});
		mViewPager.setAdapter(adapter);
		mPageIndicatorView.setCount(banners.size());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Pager positions keep growing as the timer advances, so modulo folds them onto
				// indicator dots; for example, 3 banners and position 7 give dot 1.
				mPageIndicatorView.onPageScrolled(position%count, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				mPageIndicatorView.setSelection(position % count);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mPageIndicatorView.onPageScrollStateChanged(state);
			}
		});
		// Starts the auto-advance timer now that the pager has an adapter.
		resumeHeaderView();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Skipped while hidden; onHiddenChanged starts the header again when the fragment is
		// shown.
		if (!isHidden)
			resumeHeaderView();
	}
	
	private void resumeHeaderView() {
		mIsResume = true;
		// No pager adapter means no banners have loaded yet, so the timer is not started.
		if (mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() < 0)
			return;
		// start() runs the countdown again from the full ten minutes.
		timer.start();
	}
	
	private boolean mIsResume;
	private void pauseHeaderView() {
		mIsResume = false;
		// Stops the auto-advance until the fragment is resumed or shown again.
		timer.cancel();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!isHidden)
			pauseHeaderView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Records the state before acting, so later onResume and onPause calls honour it.
		isHidden = hidden;
		if (hidden)
			pauseHeaderView();
		else {
			resumeHeaderView();
		}
	}
}
