/*
 * Patient search screen. A query typed in the edit box goes to PatientSearchPresenter from either
 * the search button or the keyboard's search action. The presenter answers through the
 * ILoadDataView callbacks. A non-empty result fills the list. Tapping a row either returns that
 * patient to the caller, when the screen was opened with "selected" true, or opens
 * PatientDetailActivity with the patient's id. An empty result shows the empty view and a toast.
 */
package com.welletor.app.module.patient.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.haha.lib.utils.CheckUtil;
import com.priviren.haha.lib.utils.DebugLog;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.patient.PatientItem;
import com.welletor.app.module.patient.PatientAdapter;
import com.welletor.app.module.patient.detail.PatientDetailActivity;
import com.welletor.app.utils.ToastUtil;

import java.util.List;

public class PatientSearchListActivity extends BaseMVPActivity<ILoadDataView<List<PatientItem>>, PatientSearchPresenter> implements ILoadDataView<List<PatientItem>> {

    private EditText mEditText;
    private TextView mSearchView;
    private PatientAdapter mAdapter;
    private ListView mListView;
    /**
     * True when the screen was launched as a picker through the "selected" extra; it decides what
     * a row tap does.
     */
    private boolean mIsSelected;

    @Override
    protected PatientSearchPresenter createPresenter() {
        return new PatientSearchPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_search_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mEditText = getViewFinder().find(R.id.search_et_content);
        mSearchView = getViewFinder().find(R.id.search_tv_search);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mEditText.getText().toString();
                boolean isEnable = !TextUtils.isEmpty(content);
                mSearchView.setEnabled(isEnable);
                mSearchView.setBackgroundResource(isEnable ? R.drawable.button_selector : R.drawable.button_disable_selector);
                mSearchView.setTextColor(isEnable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is also ignored by the presenter, so a click on a
                // disabled-looking button sends nothing.
                getPresenter().getData(mEditText.getText().toString());
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is consumed; other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getPresenter().getData(mEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        mListView = getViewFinder().find(R.id.search_listView);

        mIsSelected = getIntent().getBooleanExtra("selected", false);

    }

    @Override
    public void loadSuccess(final List<PatientItem> results) {
        // Each successful search builds a new adapter and item listener, replacing the previous
        // ones; the listener captures this search's results list.
        if (!CheckUtil.isEmpty(results)) {
            findViewById(R.id.emptyView).setVisibility(View.GONE);

            mAdapter = new PatientAdapter(results, App.getInstance().getContext());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is used directly as an index into results, the same list the
                    // adapter was built from.
                    PatientItem patient = results.get(position);
                    DebugLog.d("mis:" + mIsSelected);
                    if (mIsSelected) {
                        Intent intent = new Intent();
                        // The whole PatientItem goes back as an extra, so it must be Serializable
                        // or Parcelable.
                        intent.putExtra("patient", patient);
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        startActivity(new Intent(PatientSearchListActivity.this, PatientDetailActivity.class).putExtra("id", patient.id));
                    }
                }
            });
        }
    }

    /**
     * A failed search leaves the previous results on screen; the presenter still hides the
     * progress bar.
     */
    @Override
    public void loadFailed() {

    }

    @Override
    public void loadEmpty() {
        // The adapter is not cleared here, so rows from an earlier search remain in the ListView
        // while the empty view is shown.
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        ToastUtil.showMsg("未找到相关患者");
    }

    /**
     * No extra work is needed here; the presenter already hides the progress bar before calling
     * this.
     */
    @Override
    public void loadFinished() {

    }
}
