/*
 * Activity base that creates its presenter, attaches itself as the presenter's view and forwards
 * each lifecycle, saved-state and activity-result callback to it. The presenter is built and given
 * onUICreate before super.onCreate, so it already exists while the base activity's own creation
 * steps run. On destroy it gets onUIDestroy and is then detached, so its getView returns null from
 * then on.
 */
package com.welletor.app.business.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.welletor.app.business.base.BaseActivity;

/**
 * Activity with a presenter: the presenter is created and attached before onCreateExecute runs,
 * follows the activity's lifecycle and is detached on destroy.
 */
public abstract class BaseMVPActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast to V is unchecked, so the subclass must implement V itself; a mismatch only
        // fails later, where the presenter uses the view as V.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        mPresenter.onUICreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onUIStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onUIResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onUIPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onUIStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onUIDestroy comes before detachView, so the presenter can still reach the view while it
        // cleans up.
        mPresenter.onUIDestroy();
        mPresenter.detachView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
