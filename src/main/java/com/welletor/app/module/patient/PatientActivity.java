/*
 * Shows a paged list of patients loaded by PatientPresenter, with pull-to-refresh, load-more
 * paging, a search header row and a title-bar button that opens a web page. The shared field
 * offset decides what each result does: at 0 it replaces the list, otherwise it is appended after
 * the rows already held. loadFinished ends both the refresh and the load-more indicators after
 * each request. When started with the "selected" extra, tapping a patient or picking a search
 * result returns that result to the caller instead of opening the patient's detail screen.
 */
package com.welletor.app.module.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.patient.PatientItem;
import com.welletor.app.module.patient.detail.PatientDetailActivity;
import com.welletor.app.module.patient.search.PatientSearchListActivity;
import com.welletor.app.module.web.WebViewActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class PatientActivity extends BaseMVPActivity<ILoadDataView<List<PatientItem>>, PatientPresenter> implements ILoadDataView<List<PatientItem>> {
    private BaseLayoutWithTitle mTitle;

    @Override
    protected PatientPresenter createPresenter() {
        return new PatientPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    /**
     * Offset sent with the next request; 0 means a fresh first page. The load callbacks read it to
     * choose between replacing and appending, and between a full-screen error or empty state and
     * keeping the rows already shown.
     */
    private int offset = 0;
    private ListView mListView;
    private PatientAdapter mPatientAdapter = null;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Assigned from the "selected" extra at the end of onCreateExecute; the click listeners read
     * it only when clicked, after creation has finished.
     */
    private boolean mIsSelected;
    /**
     * Set true by any non-empty page and false by an empty one; loadFinished hands it to the
     * load-more container.
     */
    private boolean mHasMore;
    /**
     * True from the start of a load-more request until loadFinished; pull-to-refresh is refused
     * meanwhile so the two don't both move offset.
     */
    private boolean mIsLoadingMore;

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.user_patient);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title layout's refresh callback reloads from the first page, like a pull-to-refresh.
        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                offset = 0;
                getPresenter().getData(offset);
            }
        });
        ImageView imageView = new ImageView(getApplicationContext());
        // A 48 dp square, converted to pixels, for the title bar's right icon.
        int w = ScreenUtils.dip2px(App.getInstance().getContext(), 48);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
        imageView.setImageResource(R.drawable.icon_create);
        mTitle.getTitleHeaderBar().setCustomizedRightView(imageView);
        mTitle.getTitleHeaderBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://clinic.example/create_patient");

                startActivity(intent);

            }
        });

        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        View headerView = App.getInstance().getLayoutInflater().inflate(R.layout.search_layout_view, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelected) {
                    // In selection mode the search screen is started for a result, so its chosen
                    // patient comes back through onActivityResult.
                    startActivityForResult(new Intent(PatientActivity.this, PatientSearchListActivity.class).putExtra("selected", true), REQUEST_CODE);
                } else {
                    startActivity(new Intent(PatientActivity.this, PatientSearchListActivity.class));
                }
            }
        });
        mListView.addHeaderView(headerView);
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
                // Checks the list view, not the passed content view, for being at the top, and
                // refuses while a load-more is running.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // A load-more that starts during a refresh is ended at once, so its page isn't
                // appended to the fresh first page.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // The next page starts after the rows already held; for example, with 20 patients
                // loaded the request uses offset 20. The adapter is created by the first
                // successful page.
                offset = mPatientAdapter.getList().size();
                getPresenter().getData(offset);
            }
        });

        // The first load runs 300 ms later with offset still 0, while the title shows its loading
        // state.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                getPresenter().getData(offset);
            }
        }, 300);
        mTitle.showLoading();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PatientItem> list = mPatientAdapter.getList();
                PatientItem patient = list.get((int) id);
                // In selection mode the tapped patient goes back to the caller under "patient";
                // otherwise its id opens the detail screen.
                if (mIsSelected) {
                    Intent intent = new Intent();
                    intent.putExtra("patient", patient);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    startActivity(new Intent(PatientActivity.this, PatientDetailActivity.class).putExtra("id", patient.id));
            }
        });
        mIsSelected = getIntent().getBooleanExtra("selected", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is passed unchanged to this activity's caller, which then closes; the
        // request code is not checked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public static final int REQUEST_CODE = 0x11;

    @Override
    public void loadSuccess(List<PatientItem> results) {
        mTitle.showSuccess();
        mHasMore = true;
        if (offset == 0) {
            if (mPatientAdapter == null) {
                mPatientAdapter = new PatientAdapter(results, App.getInstance().getContext());
                mListView.setAdapter(mPatientAdapter);
            } else {
                mPatientAdapter.setDataList(results);
            }
        } else {
            mPatientAdapter.addDataList(results);
        }

    }

    @Override
    public void loadFailed() {
        // Only a failed first page switches to the network-error state; a failed load-more keeps
        // the rows shown.
        if (offset == 0)
            mTitle.showNetError();
    }

    @Override
    public void loadEmpty() {
        // An empty first page shows the empty state; an empty later page only marks that there is
        // nothing more to load.
        if (offset == 0)
            mTitle.showEmpty();
        mHasMore = false;
    }

    @Override
    public void loadFinished() {
        mIsLoadingMore = false;
        mPtrClassicFrameLayout.refreshComplete();
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore);

    }
}
