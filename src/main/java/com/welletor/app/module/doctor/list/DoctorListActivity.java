/*
 * Shows a paged list of doctors with pull-to-refresh, load-more and a search header, and opens a
 * doctor's detail screen when a row is tapped. The offset field drives paging: refresh paths reset
 * it to 0, load-more sets it to the current item count, and the presenter's callbacks
 * (loadSuccess, loadEmpty, loadFailed, loadFinished) read it to decide whether to replace the
 * list, append to it, or show a full-screen state. When started with the "selected" extra, taps
 * launch child screens for a result, and any OK result is passed straight back to this screen's
 * caller.
 */
package com.welletor.app.module.doctor.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.haha.lib.utils.DebugLog;
import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.module.doctor.DoctorAdapter;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.module.doctor.search.DoctorSearchListActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 客服列表
 */
public class DoctorListActivity extends BaseMVPActivity<ILoadDataView<List<Doctor>>,
        DoctorListPresenter>
    implements ILoadDataView<List<Doctor>> {
  private BaseLayoutWithTitle mTitle;
  private ListView mListView;
  private PtrClassicFrameLayout mPtrClassicFrameLayout;
  private LoadMoreListViewContainer mLoadMoreListViewContainer;
  /**
   * Item count already shown when the pending request was made; 0 means the first page, so
   * callbacks replace the list or show whole-screen states.
   */
  private int offset = 0;
  private DoctorAdapter mDoctorAdapter = null;
  /**
   * Read from the launching intent at the end of onCreateExecute; the click listeners read it only
   * when tapped, so it is set before they can use it.
   */
  private boolean mIsSelected;
  /**
   * Set true on any non-empty page and false on an empty one, so load-more keeps offering more
   * until the server returns no items.
   */
  private boolean mHasMore;
  /**
   * True while a load-more request is in flight; it blocks pull-to-refresh until loadFinished
   * clears it.
   */
  private boolean mIsLoadingMore;

  @Override protected DoctorListPresenter createPresenter() {
    return new DoctorListPresenter();
  }

  @Override protected int getContentView() {
    return R.layout.content_listview;
  }

  @Override protected void onCreateExecute(Bundle savedInstanceState) {
    //TitleBar
    mTitle = new BaseLayoutWithTitle(this);
    mTitle.attachToActivity(this);
    mTitle.getTitleHeaderBar().setTitle("客户服务");
    mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    //加载状态布局
    mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
      // Retrying from the error or empty state starts again from the first page.
      @Override public void refresh() {
        offset = 0;
        getPresenter().getData(offset);
      }
    });
    mTitle.showLoading();

    mListView = (ListView) getViewFinder().find(R.id.normal_listView);
    mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(
        R.id.normal_ptrFrameLayout);
    mLoadMoreListViewContainer =
        (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);

    mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        offset = 0;
        getPresenter().getData(offset);
      }

      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes the list itself as the content view, so pull-to-refresh starts only when the list
        // is scrolled to its top and no load-more is running.
        return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
      }
    });

    mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // A running refresh will replace the list anyway, so this load-more ends at once while
        // still reporting that more may follow.
        if (mPtrClassicFrameLayout.isRefreshing()) {
          mLoadMoreListViewContainer.loadMoreFinish(false, true);
          return;
        }
        mIsLoadingMore = true;
        // The next page starts after the items already loaded; e.g. after one page of 20 rows the
        // request uses offset 20.
        offset = mDoctorAdapter.getList().size();
        getPresenter().getData(offset);
      }
    });

    // load data
    mPtrClassicFrameLayout.postDelayed(new Runnable() {
      @Override public void run() {
        // The first load runs 300 ms after the loading state is shown, with offset still 0.
        getPresenter().getData(offset);
      }
    }, 300);

    View header = App.getInstance().getLayoutInflater().inflate(R.layout.search_layout_view, null);
    header.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // In selection mode the search screen gets the "selected" extra and is started for a
        // result with request code 1.
        if (mIsSelected) {
          startActivityForResult(
              new Intent(DoctorListActivity.this, DoctorSearchListActivity.class).putExtra(
                  "selected", true), 1);
        } else {
          startActivity(new Intent(DoctorListActivity.this, DoctorSearchListActivity.class));
        }
      }
    });
    mListView.addHeaderView(header);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Doctor doctor = mDoctorAdapter.getList().get((int) id);
        // In selection mode the detail screen is opened for a result with request code 80, and its
        // answer arrives in onActivityResult.
        if (mIsSelected) {
          DebugLog.d("选择医生");
          startActivityForResult(
              new Intent(DoctorListActivity.this, DoctorActivity.class).putExtra("doctor",
                  doctor).putExtra("selected", true), 80);
        } else {
          startActivity(
              new Intent(DoctorListActivity.this, DoctorActivity.class).putExtra("doctor", doctor));
        }
      }
    });
    mIsSelected = getIntent().getBooleanExtra("selected", false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any OK result, from search or detail, is forwarded unchanged to this screen's caller and the
    // screen closes; the request code is not checked.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK, data);
      finish();
    }
  }

  @Override public void loadSuccess(List<Doctor> results) {
    mTitle.showSuccess();
    mHasMore = true;
    // On the first page the adapter is created once and later refreshes swap its data; any other
    // page is appended.
    if (offset == 0) {
      if (mDoctorAdapter == null) {
        mDoctorAdapter = new DoctorAdapter(results, App.getInstance().getContext());
        mListView.setAdapter(mDoctorAdapter);
      } else {
        mDoctorAdapter.setDataList(results);
      }
    } else {
      mDoctorAdapter.addDataList(results);
    }
  }

  @Override public void loadFailed() {
    // A failed later page leaves the current list on screen; only a first-page failure shows the
    // network error view.
    if (offset == 0) mTitle.showNetError();
  }

  @Override public void loadEmpty() {
    if (offset == 0) mTitle.showEmpty();
    mHasMore = false;
  }

  @Override public void loadFinished() {
    mIsLoadingMore = false;
    // Ends both the pull-to-refresh and load-more indicators; load-more stays enabled only while
    // mHasMore is true.
    mPtrClassicFrameLayout.refreshComplete();
    mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);
  }
}
