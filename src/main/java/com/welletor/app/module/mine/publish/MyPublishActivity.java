/*
 * Lists the topics the current user created, paged by pull-to-refresh and load-more, and opens a
 * topic's detail screen on tap. onCreateExecute starts the first request at offset 0, and
 * MyPublishPresenter reports back through loadSuccess, loadEmpty or loadFailed, then loadFinished.
 * The offset field tells those callbacks whether to replace the list, append to it or show a
 * full-screen state. The refresh and load-more guards keep one request in flight at a time.
 */
package com.welletor.app.module.mine.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.topic.adapter.TopicAdapter;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 我的话题
 */
public class MyPublishActivity extends BaseMVPActivity<ILoadDataView<List<TopicItem>>, MyPublishPresenter>
        implements ILoadDataView<List<TopicItem>> {
    private BaseLayoutWithTitle mTitle;

    //List
    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    /**
     * Offset of the last request; the callbacks read it after the answer, so only the guarded
     * handlers change it.
     */
    private int offset = 0;
    /**
     * Null until the first page with rows arrives; later first pages reuse it through setDataList.
     */
    private TopicAdapter mTopicAdapter = null;
    /** Whether the last page had rows, so load-more may ask for another; false until one came. */
    private boolean mHasMore;
    /** True while a load-more request is out, so a pull waits for it. */
    private boolean mIsLoadingMore;

    @Override
    protected MyPublishPresenter createPresenter() {
        return new MyPublishPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.user_publish);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                // Offset 0 makes loadSuccess replace the rows rather than append them.
                offset = 0;
                getPresenter().getData(offset);
            }
        });

        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);

        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                offset = 0;
                getPresenter().getData(offset);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks scroll position on mListView, so a pull refreshes only when the list is
                // at its top, and no load-more is out.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // No later page while the header reloads the first one.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    // Ends the footer while still reporting more data, so scrolling can try again
                    // after the refresh.
                    loadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // The next offset equals the rows already loaded, for example 40 after two full
                // pages. This needs mTopicAdapter, which exists once a first non-empty page came
                // (mHasMore).
                offset = mTopicAdapter.getList().size();
                getPresenter().getData(offset);
            }
        });

        // Shows the loading state until the first answer turns it into the list, the empty view or
        // the error view.
        mTitle.showLoading();
        getPresenter().getData(offset);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns an Object, hence the cast; a null item opens nothing, and the
                // detail screen gets the topic id as the extra id.
                TopicItem item = (TopicItem) mTopicAdapter.getItem(position);

                if (null != item){
                    startActivity(new Intent(MyPublishActivity.this, TopicDetailActivity.class)
                            .putExtra("id", item.id));
                }
            }
        });
    }

    @Override
    public void loadSuccess(final List<TopicItem> results) {
        mTitle.showSuccess();
        // Set by any non-empty page, even one under 20 rows; paging only stops when a later
        // request comes back empty.
        mHasMore = true;

        // Offset 0 replaces the rows and keeps one adapter across refreshes; other offsets append.
        if (offset == 0) {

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
        // Later-page failures leave the loaded topics visible.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        mHasMore = false;
        // An empty later page only stops paging; an empty first page shows the empty view.
        if (offset == 0) {
            mTitle.showEmpty();
        }
    }

    @Override
    public void loadFinished() {
        // Runs after each answer, closing the pull header and clearing the load-more flag
        // together.
        mPtrClassicFrameLayout.refreshComplete();
        mIsLoadingMore = false;

        // After an empty page no more is asked for until a refresh brings rows again.
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore); //第二个参数 表示 是否有更多的数据 如果没有就不会触发加载更多
    }
}
