/*
 * A list screen with a title bar whose back button finishes the activity. It finds a ListView, a
 * pull-to-refresh frame and a load-more container in the content_listview layout. As an
 * ILoadDataView for string lists, it shows network-error and empty states on the title layout.
 * Success and finish leave the screen as it is.
 */
package com.welletor.app.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.business.base.BaseActivity;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class DLBaseListActivity extends BaseActivity implements ILoadDataView<List<String>> {

    private BaseLayoutWithTitle mTitle;

    private ListView mListView;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    /**
     * mTitle is assigned here, so loadFailed and loadEmpty rely on this having run first.
     */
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
        // These ids must exist in content_listview with the view types the casts assume.
        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);
    }

    @Override
    public void loadSuccess(List<String> o) {

    }

    @Override
    public void loadFailed() {
        mTitle.showNetError();
    }

    @Override
    public void loadEmpty() {
        mTitle.showEmpty();
    }

    @Override
    public void loadFinished() {

    }
}
