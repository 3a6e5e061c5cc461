/*
 * Lists the topics the user has collected, in pages, with a pull-down header for reloading and a
 * load-more footer for later pages. All loads pass through the presenter's getData with the shared
 * offset field, and the presenter replies on this fragment through loadSuccess, loadEmpty or
 * loadFailed, then loadFinished. The replies check offset to decide between a first page, which
 * replaces the list or fills the screen with a state view, and a later page, which is appended. A
 * pull and a load-more each wait for the other, so the replies see the offset of their own
 * request.
 */
package com.welletor.app.module.mine.collect;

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

public class CollectTopicFragment extends BaseMVPFragment<ILoadDataView<List<TopicItem>>, CollectTopicPresenter>
        implements ILoadDataView<List<TopicItem>> {

    private BaseLayoutWithTitle mTitle;

    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    /**
     * Offset of the request most recently sent; 0 means the first page, and any other value means
     * the page after that many loaded topics.
     */
    private int offset = 0;

    /**
     * Stays null until a non-empty first page arrives, when loadSuccess builds it and sets it on
     * the list.
     */
    private TopicAdapter mTopicItemAdapter = null;

    /** Whether the last page had rows, so load-more may ask for another; false until one came. */
    private boolean mHasMore;
    /** True while a load-more request is out, so a pull waits for it. */
    private boolean mIsLoadingMore;

    @Override
    protected CollectTopicPresenter createPresenter() {
        return new CollectTopicPresenter();
    }

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout is wrapped in a BaseLayoutWithTitle, which becomes the fragment's root
        // view and shows its loading, success, empty or error state.
        mTitle = new BaseLayoutWithTitle(App.getInstance().getContext());
        View view = inflater.inflate(R.layout.content_listview, container, false);
        mTitle.attachView(view);
        return mTitle;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                // Starting again at offset 0 sends the reply down the first-page path, replacing
                // the topics.
                offset = 0;
                getPresenter().getData(offset);
            }
        });

        mListView = getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = getViewFinder().find(R.id.normal_loadMoreContainer);

        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                offset = 0;
                getPresenter().getData(offset);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list itself is scrolled to the top and no
                // load-more is out.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // No later page while the header reloads the first one.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    // The finish call uses true in the slot where loadFinished uses mHasMore,
                    // keeping load-more available after the refresh.
                    loadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // The next page starts after the topics already loaded, e.g. 40 topics give offset
                // 40. This needs the adapter, which exists once a first page came (mHasMore).
                offset = mTopicItemAdapter.getList().size();
                getPresenter().getData(offset);
            }
        });


        // offset is 0 at this point, so the first reply builds the adapter.
        mTitle.showLoading();
        getPresenter().getData(offset);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is the index into the adapter's list, and only the topic's
                // id is passed to the detail screen.
                List<TopicItem> list = mTopicItemAdapter.getList();
                final TopicItem topicItem = list.get(position);
                startActivity(new Intent(getActivity(), TopicDetailActivity.class)
                        .putExtra("id", topicItem.id));
            }
        });
    }


    @Override
    public void loadSuccess(List<TopicItem> results) {
        mTitle.showSuccess();
        // Any non-empty page leaves load-more open; loadEmpty is the only place that closes it.
        mHasMore = true;
        // At offset 0 the topics are replaced; at a later offset, e.g. 40, the page is added after
        // the 40 topics already shown.
        if (offset == 0) {
            if (mTopicItemAdapter == null) {
                mTopicItemAdapter = new TopicAdapter(results, App.getInstance().getContext());
                mListView.setAdapter(mTopicItemAdapter);
            } else {
                mTopicItemAdapter.setDataList(results);
            }
        } else {
            mTopicItemAdapter.addDataList(results);
        }
    }

    @Override
    public void loadFailed() {
        // When a later page fails, the shown topics stay and mHasMore is unchanged; only a failed
        // first page brings up the network error screen.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        mHasMore = false;
        // A later empty page keeps the topics on screen and just stops load-more.
        if (offset == 0) {
            mTitle.showEmpty();
        }
    }

    @Override
    public void loadFinished() {
        // Closes the pull-down header, clears mIsLoadingMore so pulling works again, and passes
        // mHasMore to the load-more container.
        mPtrClassicFrameLayout.refreshComplete();
        mIsLoadingMore = false;
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
    }
}
