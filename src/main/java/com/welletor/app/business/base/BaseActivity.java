/*
 * Base for the app's activities: onCreate sets the layout from getContentView, wraps it in a
 * ViewFinder, then calls onCreateExecute, so subclasses can look up views there. It owns one
 * lazily built progress dialog, shown and hidden here or by fragments, and reports resume and
 * pause to UMHelper.
 */
package com.welletor.app.business.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welletor.app.R;
import com.welletor.app.business.base.helper.ViewFinder;
import com.welletor.app.utils.UMHelper;

/**
 * 基础的类 提供加载逻辑
 */
public abstract class BaseActivity extends FragmentActivity {

    private Dialog mProgressDialog;

    ///////////////////////////////////////////////////////////////////////////
    // viewFinder操作句柄
    ///////////////////////////////////////////////////////////////////////////
    protected ViewFinder mFinder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: content view, then ViewFinder, then onCreateExecute, so subclass setup
        // sees both.
        setContentView(getContentView());
        //初始化ViewFinder帮助类
        mFinder = new ViewFinder(this);
        onCreateExecute(savedInstanceState);
    }

    /**
     * 基类中加载界面基本元素
     *
     * @param savedInstanceState
     */
    protected abstract void onCreateExecute(final Bundle savedInstanceState);

    /**
     * 设置界面元素
     *
     * @return
     */
    protected abstract int getContentView();

    /**
     * 暴露viewFinder句柄
     *
     * @return
     */
    protected final ViewFinder getViewFinder() {
        return mFinder;
    }


    @Override
    public void finish() {
        super.finish();
    }

    public void showProgressBar() {
        // Built once and reused; setCancelable(true) lets the back key dismiss it without passing
        // through hideProgressBar.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.dialog);
            mProgressDialog.setContentView(R.layout.base_dialog_progress);
            mProgressDialog.setCancelable(true);
        }
        // Repeated calls while visible leave the dialog alone.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared after dismiss, so the next showProgressBar builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public void showNoNetworkDialog() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        UMHelper.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not stay up while the activity is in the
        // background.
        hideProgressBar();
        UMHelper.onPause(this);
    }

}
