/*
 * Shows a paged list of knowledge articles for one category and opens a detail screen when a row
 * is tapped. Pull-to-refresh, the title bar's refresh callback and the delayed first load all
 * request with offset 0, while reaching the end of the list requests from the current list size.
 * The presenter answers through the ILoadDataView callbacks below. Those callbacks read the shared
 * offset field to decide between replacing the list, appending to it, or switching the whole
 * screen to an error or empty state. loadFinished stops both the refresh and load-more indicators.
 */
package com.welletor.app.module.article;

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
import com.welletor.app.business.bean.knowleage.Article;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 知识库文章
 */
public class ArticleActivity extends BaseMVPActivity<ILoadDataView<List<Article>>, ArticlePresenter> implements ILoadDataView<List<Article>> {

    private BaseLayoutWithTitle mTitle;

    private ListView mListView;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    /**
     * Start index of the request in flight: 0 for a first load or a refresh, otherwise the number
     * of articles already in the adapter.
     */
    private int offset = 0;

    private ArticleAdapter mArticleAdapter = null;

    /**
     * Category sent with every request; set from the intent before the first request is posted.
     */
    private int mCategoryId;

    /**
     * Set on every non-empty page and cleared by an empty one, so paging stops only after a
     * request returns nothing: with 45 articles the pages hold 20, 20 and 5, and the request at
     * offset 45 ends it.
     */
    private boolean mHasMore;

    /**
     * True from the start of a load-more until loadFinished; while it is set, pull-to-refresh is
     * refused so both requests cannot change offset at once.
     */
    private boolean mIsLoadingMore;

    @Override
    protected ArticlePresenter createPresenter() {
        return new ArticlePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                offset = 0;
                getPresenter().getData(offset, mCategoryId);
            }
        });

        mListView = getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = getViewFinder().find(R.id.normal_loadMoreContainer);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                offset = 0;
                getPresenter().getData(offset, mCategoryId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list view is passed instead of the content argument, so a pull is allowed
                // only when the list itself is scrolled to the top.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // A load-more during a refresh is dropped but reported as still having more, so
                // the footer can trigger again after the refresh has reset offset.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // Continues after the rows already shown, e.g. 40 loaded articles give offset 40;
                // the adapter exists only after a first successful page.
                offset = mArticleAdapter.getList().size();
                getPresenter().getData(offset, mCategoryId);
            }
        });

        // A missing extra falls back to category 0.
        mCategoryId = getIntent().getIntExtra("category_id", 0);
        String title = getIntent().getStringExtra("title");
        mTitle.getTitleHeaderBar().setTitle(title);

        mTitle.showLoading();
        // The first request is posted 300 ms later while the loading view shows; offset is still
        // 0, so it takes the first-page path in the callbacks.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                getPresenter().getData(offset, mCategoryId);
            }
        }, 300);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<Article> list = mArticleAdapter.getList();
                // The tapped position is used directly as an index into the adapter's list.
                Article article = list.get(position);

                startActivity(new Intent(ArticleActivity.this, ArticleDetailActivity.class)
                        .putExtra("url", article.article_url)
                        .putExtra("article_id", article.article_id)
                        .putExtra("is_collect", article.is_collected)
                        .putExtra("title", article.title));
            }
        });

    }

    @Override
    public void loadSuccess(List<Article> list) {

        mTitle.showSuccess();
        mHasMore = true;
        // A first page creates the adapter on the first success and later replaces its contents;
        // any other offset appends the page.
        if (offset == 0) {

            if (mArticleAdapter == null) {
                mArticleAdapter = new ArticleAdapter(list, App.getInstance().getContext());
                mListView.setAdapter(mArticleAdapter);

            } else {
                mArticleAdapter.setDataList(list);
            }

        } else {
            mArticleAdapter.addDataList(list);
        }
    }

    @Override
    public void loadFailed() {
        // Only a failed first page replaces the screen with the network error view; a failed later
        // page leaves the shown rows as they are.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        // An empty first page shows the empty state; an empty later page only ends paging.
        if (offset == 0) {
            mTitle.showEmpty();
        }
        mHasMore = false;
    }

    @Override
    public void loadFinished() {
        mIsLoadingMore = false;
        mPtrClassicFrameLayout.refreshComplete();
        // Passing mHasMore lets the footer stop offering more after an empty page.
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
    }
}
