/*
 * Shows one patient's detail as a header (name, age, gender, creation and last consult times)
 * above a list of consultation records. The patient id comes from the launching intent, and the
 * presenter fetches the detail and reports back through loadSuccess or loadFailed, then
 * loadFinished. Three paths repeat the same fetch: the title layout's refresh callback,
 * pull-to-refresh, and an automatic refresh after a launched screen returns RESULT_OK. All of
 * these, and the pictures link, read the shared mPatientId at the moment they run.
 */
package com.welletor.app.module.patient.detail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.patient.PatientDetail;
import com.welletor.app.module.patient.confirm.PatientPicturesActivity;
import com.welletor.app.module.patient.reply.PatientReplyActivity;
import com.welletor.app.module.web.WebViewLandActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PatientDetailActivity extends BaseMVPActivity<ILoadDataView<PatientDetail>, PatientDetailPresenter> implements ILoadDataView<PatientDetail> {

    private BaseLayoutWithTitle mTitle;

    private ListView mListView;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private View mHeaderView;

    /**
     * Stays 0 only until onCreateExecute reads the "id" extra; a missing extra becomes -1 and
     * closes the screen before any request.
     */
    private int mPatientId = 0;

    @Override
    protected PatientDetailPresenter createPresenter() {
        return new PatientDetailPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle saveInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.patient_detail);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title layout's refresh hook runs the same fetch as pull-to-refresh, using whatever
        // mPatientId holds when it fires.
        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                getPresenter().getData(mPatientId);
            }
        });
        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        // The header is inflated without a parent and added once, before loadSuccess sets any
        // adapter. Every later load refills this same header instead of adding a new one.
        mHeaderView = App.getInstance().getLayoutInflater().inflate(R.layout.patient_header_view, null);
        mListView.addHeaderView(mHeaderView);
        mListView.setDivider(new ColorDrawable(App.getInstance().getColor(R.color.background)));
        // Records are separated by a 10dp gap in the background color, converted to pixels for the
        // current screen density.
        mListView.setDividerHeight(ScreenUtils.dip2px(App.getInstance().getContext(), 10f));
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getPresenter().getData(mPatientId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes mListView instead of the given content view, so a pull starts a refresh
                // only when the list itself is scrolled to its top.
                return super.checkCanDoRefresh(frame, mListView, header);
            }
        });
        // The handlers above are registered first but read mPatientId only when invoked, so they
        // see the value parsed here.
        mPatientId = getIntent().getIntExtra("id", -1);
        if (mPatientId == -1) {
            finish();
            return;
        }
        // The loading state set here is replaced by loadFinished's showSuccess once the
        // presenter's request ends.
        mTitle.showLoading();
        getPresenter().getData(mPatientId);
    }

    @Override
    public void loadSuccess(final PatientDetail patientDetail) {
        // A null detail leaves the header and list as they were; the presenter still calls
        // loadFinished afterwards.
        if (patientDetail == null) {
            return;
        }
        // Listeners are replaced on every load, so the click handlers capture the latest
        // patientDetail.
        mHeaderView.findViewById(R.id.patientDetail_tv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientDetailActivity.this, WebViewLandActivity.class)
                        .putExtra("url", patientDetail.examination_url)
                        .putExtra("title", patientDetail.name));
            }
        });
        mHeaderView.findViewById(R.id.patientDetail_tv_pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientDetailActivity.this, PatientPicturesActivity.class)
                        .putExtra("id", String.valueOf(mPatientId)));
            }
        });
        TextView tvAge = (TextView) mHeaderView.findViewById(R.id.patientDetail_tv_age);
        TextView tvName = (TextView) mHeaderView.findViewById(R.id.patientDetail_tv_name);
        TextView tvGender = (TextView) mHeaderView.findViewById(R.id.patientDetail_tv_gender);
        TextView tvCreate = (TextView) mHeaderView.findViewById(R.id.patientDetail_tv_created);
        TextView tvLast = (TextView) mHeaderView.findViewById(R.id.patientDetail_tv_last);
        tvName.setText(patientDetail.name);
        tvAge.setText("年龄：" + patientDetail.age);
        tvCreate.setText(patientDetail.created);
        // Gender 0 shows "女"; any other value, including unexpected codes, shows "男".
        tvGender.setText(patientDetail.gender == 0 ? "女" : "男");
        tvLast.setText(patientDetail.last_consult_time);
        // A new adapter is built on each load and replaces the previous records completely,
        // instead of merging with them.
        PatientDetailAdapter adapter = new PatientDetailAdapter(patientDetail.records, App.getInstance().getContext());
        adapter.setReplyListener(new PatientDetailAdapter.PatientDetailReplyListener() {
            @Override
            public void clickReply(int reply_id) {
                // Request code 10 is passed, but onActivityResult below reacts to any RESULT_OK
                // regardless of the request code.
                startActivityForResult(new Intent(PatientDetailActivity.this, PatientReplyActivity.class).putExtra("id", reply_id), 10);
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers autoRefresh(true) after 300 ms. That runs onRefreshBegin, which
        // fetches the same patient again so a newly sent reply appears.
        if (resultCode == RESULT_OK) {
            mPtrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.autoRefresh(true);
                }
            }, 300);
        }
    }

    @Override
    public void loadFailed() {
        mTitle.showNetError();
    }

    @Override
    public void loadEmpty() {

    }

    @Override
    public void loadFinished() {
        // Ends both the initial loading state and any pull-to-refresh animation still running.
        mTitle.showSuccess();
        mPtrClassicFrameLayout.refreshComplete();
    }
}
