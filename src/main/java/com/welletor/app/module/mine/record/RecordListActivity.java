/*
 * Lists the user's records in pages from RecordPresenter, with pull-to-refresh, a title-bar retry
 * and load-more. offset holds the start of the last page requested: it is 0 for every refresh and
 * the current row count for load-more. The load callbacks read offset to tell a first page from a
 * later one. A first page replaces the rows or shows the empty or error state, and a later page is
 * appended. mHasMore and mIsLoadingMore keep the two gestures from overlapping and stop load-more
 * after an empty page. loadFinished ends whichever gesture was running.
 */
package com.welletor.app.module.mine.record;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.Record;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RecordListActivity extends BaseMVPActivity<ILoadDataView<List<Record>>, RecordPresenter> implements ILoadDataView<List<Record>> {

    private BaseLayoutWithTitle mTitle;

    /**
     * Start of the last page requested. The load callbacks read it when the reply arrives, so a
     * change made while a request is out alters how that reply is applied.
     */
    private int offset = 0;

    /**
     * Null until the first page arrives; loadSuccess creates it at that point.
     */
    private RecordAdapter mRecordAdapter = null;
    /** Whether the last page had rows, so load-more may ask for another; false until one came. */
    private boolean mHasMore;
    /** True while a load-more request is out, so a pull waits for it. */
    private boolean mIsLoadingMore;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.user_dis_record);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A retry from the title layout restarts at the first page.
        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                offset = 0;
                getPresenter().getData(offset);
            }
        });

        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        mListView.setDivider(new ColorDrawable(App.getInstance().getColor(R.color.background)));
        // Rows are separated by a 10 dp divider drawn in the app's background colour.
        mListView.setDividerHeight(ScreenUtils.dip2px(App.getInstance().getContext(), 10));
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads from the first page, so loadSuccess replaces the
                // rows instead of appending them.
                offset = 0;
                getPresenter().getData(offset);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list view is passed in place of content, so refresh starts only when the
                // list is scrolled to the top; never while a load-more is out.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // No later page while the header reloads the first one.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    loadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // Set before the request so that a pull started meanwhile is refused by
                // checkCanDoRefresh; loadFinished clears it.
                mIsLoadingMore = true;
                // The next page starts at the number of rows already loaded, e.g. 40 rows loaded
                // means the request asks for offset 40. This needs the adapter, which exists once
                // a first page came (mHasMore).
                offset = mRecordAdapter.getList().size();
                getPresenter().getData(offset);
            }
        });
        // The first load runs at offset 0 while the title layout shows its loading state.
        mTitle.showLoading();
        getPresenter().getData(offset);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Record> recordList = mRecordAdapter.getList();
                Record record = recordList.get(position);
                // Rows with status 7 or above do not open the detail screen.
                if (record.status < 7)
                    startActivity(new Intent(RecordListActivity.this, RecordDetailActivity.class).putExtra("record", record));
            }
        });
    }

    @Override
    public void loadSuccess(List<Record> list) {
        mTitle.showSuccess();
        mHasMore = true;
        if (offset == 0) {
            if (mRecordAdapter == null) {
                mRecordAdapter = new RecordAdapter(list, App.getInstance().getContext());
                mListView.setAdapter(mRecordAdapter);
            } else {
                mRecordAdapter.setDataList(list);
            }
        } else {
            mRecordAdapter.addDataList(list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, an animated refresh starts after 30 ms. It runs
        // onRefreshBegin and reloads page one, so status changes made on the detail screen show up
        // in the list.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.autoRefresh(true);
            }
        }, 30);
    }

    @Override
    public void loadFailed() {
        // Only a failed first page shows the network error state; after a failed later page the
        // loaded rows stay as they are.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        // Clearing the flag stops load-more. The empty state replaces the list only when the empty
        // page was the first one.
        mHasMore = false;
        if (offset == 0) {
            mTitle.showEmpty();
        }
    }

    @Override
    public void loadFinished() {
        // Called after every request, whether it succeeded or failed, so the pull header closes
        // and mIsLoadingMore is cleared in both cases.
        mPtrClassicFrameLayout.refreshComplete();
        mIsLoadingMore = false;
        // After an empty page no more is asked for until a refresh brings rows again.
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
    }

}
