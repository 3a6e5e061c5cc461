/*
 * Lists the topics a doctor has created, paged by offset, with pull-to-refresh, load-more at the
 * bottom and a title layout that shows loading, empty and network-error states. Each fetch goes
 * through DoctorPublishPresenter, which answers with loadSuccess, loadEmpty or loadFailed and then
 * loadFinished. offset is shared state: 0 marks a first-page load, and the load callbacks use it
 * to choose between replacing the list and appending to it. setDoctorId must be called before the
 * view is created, because the first load runs in onCreateExecute.
 */
package com.welletor.app.module.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPFragment;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.adapter.TopicAdapter;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DoctorPublishFragment extends BaseMVPFragment<ILoadDataView<List<TopicItem>>,DoctorPublishPresenter>implements ILoadDataView<List<TopicItem>> {

    private BaseLayoutWithTitle mTitle;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Start index of the page being fetched: 0 for the first page or a refresh, the current row
     * count for load-more.
     */
    private int offset = 0;
    private TopicAdapter mTopicAdapter = null;
    private int mDoctorId;
    /**
     * Whether load-more stays enabled; loadEmpty clears it and loadSuccess sets it again.
     */
    private boolean mHasMore;
    /**
     * True from a load-more request until loadFinished, and blocks pull-to-refresh meanwhile.
     */
    private boolean mIsLoadingMore;

    public void setDoctorId(int mDoctorId) {
        this.mDoctorId = mDoctorId;
    }

    @Override
    protected DoctorPublishPresenter createPresenter() {
        return new DoctorPublishPresenter();
    }

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = App.getInstance().getLayoutInflater().inflate(R.layout.fragment_listview, container, false);
        mTitle = new BaseLayoutWithTitle(App.getInstance().getContext());
        // The list layout is wrapped in the title layout, whose state views cover the list while
        // loading or on error.
        mTitle.attachView(view);
        return mTitle;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);

        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                offset=0;
                getPresenter().getData(offset,mDoctorId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list, not the given content view, is checked for being scrolled to the top.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // A load-more that starts during a refresh is ended at once with more still
                // available, so the two requests do not overlap.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // Offset becomes the number of rows already shown, e.g. 20 after a first page of
                // 20 items, so the next page starts at row 20.
                offset = mTopicAdapter.getList().size();
                getPresenter().getData(offset,mDoctorId);
            }
        });

        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                // The title layout's refresh callback reloads from the first page.
                offset=0;
                getPresenter().getData(offset,mDoctorId);
            }
        });

        mTitle.showLoading();
        getPresenter().getData(offset,mDoctorId);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicItem item = (TopicItem) mTopicAdapter.getItem(position);

                if (item != null) {
                    startActivity(new Intent(getActivity(), TopicDetailActivity.class).putExtra("id", item.id));
                }
            }
        });
    }

    @Override
    public void loadSuccess(List<TopicItem> results) {
        mTitle.showSuccess();
        mHasMore = true;
        // A first page replaces the adapter's data, creating and attaching the adapter on the
        // first success; later pages append.
        if (0 == offset) {
            if (mTopicAdapter == null) {
                mTopicAdapter = new TopicAdapter(results, App.getInstance().getContext());
                mListView.setAdapter(mTopicAdapter);
            } else {
                mTopicAdapter.setDataList(results);
            }
        } else {
            mTopicAdapter.addDataList(results);
        }
    }

    @Override
    public void loadFailed() {
        // Errors and empty results on later pages leave the rows already shown in place.
        if (0 == offset) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        if (0 == offset) {
            mTitle.showEmpty();
        }
        mHasMore = false;
    }

    @Override
    public void loadFinished() {
        mIsLoadingMore = false;
        // Stops both indicators whatever the outcome, passing mHasMore so the list stops asking
        // for pages after an empty one.
        mPtrClassicFrameLayout.refreshComplete();
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
    }
}
