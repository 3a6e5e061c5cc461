/*
 * Lists the doctors the user follows, by calling the presenter with isFollowMe false so it reads
 * the my_followed endpoint. onCreateExecute wires the title bar, pull-to-refresh and load-more,
 * then shows loading and posts the first request for offset 0. The presenter's loadSuccess,
 * loadEmpty or loadFailed callback is followed by loadFinished. The shared fields offset, mHasMore
 * and mIsLoadingMore keep the two gestures from overlapping and decide between replacing and
 * appending. Because every listed doctor is followed, each row is marked followed, and so is any
 * doctor opened from the list.
 */
package com.welletor.app.module.mine.follow;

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
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyFollowActivity extends
        BaseMVPActivity<ILoadDataView<List<Doctor>>, FollowPresenter> implements ILoadDataView<List<Doctor>> {

    private BaseLayoutWithTitle mTitle;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Rows to skip in the next request. Zero means the first page, and every callback reads it to
     * choose between replacing and appending and between a full-screen state and a quiet one.
     */
    private int offset = 0;
    /**
     * Stays null until a first page with rows arrives. After that it is kept and refilled, never
     * rebuilt.
     */
    private FollowDoctorAdapter mDoctorAdapter = null;
    /** Whether the last page had rows, so load-more may ask for another; false until one came. */
    private boolean mHasMore;
    /** True while a load-more request is out, so a pull waits for it. */
    private boolean mIsLoadingMore;

    @Override
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.user_follow);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry from the error or empty screen starts over at the first page.
        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                offset = 0;
                getPresenter().getData(offset, false);
            }
        });
        mListView = (ListView) getViewFinder().find(R.id.normal_listView);

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);

        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting offset to 0 makes the answer replace the list instead of appending to
                // it.
                offset = 0;
                getPresenter().getData(offset, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the ListView as the content so pull-to-refresh starts only when the list
                // is scrolled to its top, and not while a load-more is out.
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
                mIsLoadingMore = true;
                //偏移自增
                offset = mDoctorAdapter.getList().size();
                // offset becomes the number of rows already shown. After one full page it is 20,
                // which with the presenter's limit of 20 asks for rows 21 to 40.
                getPresenter().getData(offset, false);
            }
        });
        mTitle.showLoading();
        // The first request runs 300 ms later on the UI thread and reads offset only then. Until
        // the answer comes, the loading state set just above stays on screen.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getData(offset, false);//加载数据
            }
        }, 300);

    }

    @Override
    public void loadSuccess(final List<Doctor> results) {
        mTitle.showSuccess();
        // Any page with rows allows another load-more; loadEmpty is the only place this is turned
        // off.
        mHasMore = true;

        // offset is the value at response time, which is the request's own, as a pull and a
        // load-more are never out together.
        if(offset==0){
            if(mDoctorAdapter==null){
                mDoctorAdapter = new FollowDoctorAdapter(results, App.getInstance().getContext());
                // Set once when the adapter is created. Later refreshes reuse this adapter, so
                // every row keeps showing the followed label.
                mDoctorAdapter.isFollowed = true;
                mListView.setAdapter(mDoctorAdapter);
            }else{
                // A later refresh swaps in the new first page, dropping rows from earlier
                // load-mores.
                mDoctorAdapter.setDataList(results);
            }
        }else {
            // A later page is added after the rows already shown, so the adapter size again equals
            // the next offset.
            mDoctorAdapter.addDataList(results);
        }

        // Set again on each success. The click position indexes straight into the adapter's list,
        // which holds every loaded page in order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Doctor doctor = mDoctorAdapter.getList().get(position);
                // This changes the Doctor held in the adapter's list, not a copy. The detail
                // screen gets it marked followed, and the row drops its follow icon the next time
                // it is drawn.
                doctor.is_followed = true;
                startActivity(new Intent(MyFollowActivity.this,DoctorActivity.class).putExtra("doctor",doctor));
            }
        });
    }

    @Override
    public void loadFailed() {
        // Only a failed first page covers the screen with the network error. A failed later page
        // keeps the rows already shown.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        // At offset 0 this shows the empty screen. Deeper in the list it only ends paging.
        mHasMore = false;
        //如果是第一次加载，就显示内容为空
        if(offset==0){
            mTitle.showEmpty();
        }
    }

    @Override
    public void loadFinished() {
        // Closes whichever indicator is open, the pull header or the load-more footer. It then
        // reports whether more pages may be asked for.
        mPtrClassicFrameLayout.refreshComplete();
        mIsLoadingMore = false;
        // After an empty page no more is asked for until a refresh brings rows again.
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
    }
}
