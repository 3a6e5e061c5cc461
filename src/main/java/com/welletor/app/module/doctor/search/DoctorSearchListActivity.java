/*
 * Lets the user type a query, run a doctor search through the presenter, and open a result's
 * detail screen. The search button is enabled only while the text field has text, and either the
 * button or the keyboard's search action sends the query. Each successful result replaces the list
 * adapter and its click listener. With the "selected" extra, a doctor picked on the detail screen
 * comes back here and is returned to this screen's caller.
 */
package com.welletor.app.module.doctor.search;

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
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.module.doctor.DoctorAdapter;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.utils.ToastUtil;

import java.util.List;

public class DoctorSearchListActivity extends BaseMVPActivity<ILoadDataView<List<Doctor>>,
        DoctorSearchPresenter>
    implements ILoadDataView<List<Doctor>> {

  private EditText mEditText;
  private TextView mSearchView;
  private ListView mListView;
  private DoctorAdapter mAdapter = null;
  private boolean mIsSelected;

  @Override
  protected DoctorSearchPresenter createPresenter() {
    return new DoctorSearchPresenter();
  }

  @Override
  protected int getContentView() {
    return R.layout.content_search_listview;
  }

  @Override
  protected void onCreateExecute(Bundle savedInstanceState) {
    mIsSelected = getIntent().getBooleanExtra("selected",false);
    mEditText = (EditText) getViewFinder().find(R.id.search_et_content);
    mSearchView = (TextView) getViewFinder().find(R.id.search_tv_search);
    mEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Re-evaluated after every edit, so clearing the field disables the button and switches it
        // to the disabled background and text color.
        boolean avail = !TextUtils.isEmpty(mEditText.getText().toString());
        mSearchView.setEnabled(avail);
        mSearchView.setBackgroundResource(
            avail ? R.drawable.button_selector : R.drawable.button_disable_selector);
        mSearchView.setTextColor(
            avail ? getResources().getColor(R.color.white) : getResources().getColor(
                R.color.btn_disable_text));
      }
    });
    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Only the keyboard's search action runs a query; returning true consumes it, while other
        // actions are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          getPresenter().getData(mEditText.getText().toString());
          ret = true;
        }
        return ret;
      }
    });

    mSearchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPresenter().getData(mEditText.getText().toString());
      }
    });

    mListView = (ListView) getViewFinder().find(R.id.search_listView);
  }

  @Override
  public void loadSuccess(List<Doctor> results) {
    // An empty list changes nothing here; the presenter reports empty results through loadEmpty
    // instead.
    if (!CheckUtil.isEmpty(results)) {
      findViewById(R.id.emptyView).setVisibility(View.GONE);
      mAdapter = new DoctorAdapter(results, App.getInstance().getContext());
      mListView.setAdapter(mAdapter);
      // The listener captures this call's results list, and this list view has no header, so
      // position maps directly to an index in it.
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Doctor doctor =  results.get(position);
            if(mIsSelected){
              startActivityForResult(new Intent(DoctorSearchListActivity.this, DoctorActivity.class).putExtra("doctor",doctor).putExtra("selected",true) ,80);
            }else {
              startActivity(new Intent(DoctorSearchListActivity.this, DoctorActivity.class).putExtra("doctor",doctor));
            }
        }
      });
    }
  }

  @Override
  public void loadFailed() {

  }

  @Override
  public void loadEmpty() {
    // Shows both a toast and the empty view; the empty view stays until a later non-empty result
    // hides it.
    ToastUtil.showMsg("未找到相关医生");
    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
  }

  @Override
  public void loadFinished() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == RESULT_OK ){
      // Builds a fresh intent carrying only the returned "doctor" extra, so other extras from the
      // detail screen are not passed on.
      Intent intent  = new Intent();
      intent.putExtra("doctor",(Doctor)data.getSerializableExtra("doctor"));
      setResult(RESULT_OK,intent);
      finish();
    }
  }
}
