/*
 * Fragment counterpart of the presenter base. The presenter is created and attached during
 * onCreate and receives the fragment's lifecycle, saved-state and activity-result callbacks.
 * Unlike the activity version, restored state reaches the presenter from onViewStateRestored, and
 * only when a saved bundle exists, so a first launch gives the presenter no restore call.
 */
package com.welletor.app.business.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.welletor.app.business.base.BaseFragment;

/**
 * Fragment with a presenter: attached in onCreate, before onCreateView runs onCreateExecute,
 * following the fragment's lifecycle and detached on destroy.
 */
public abstract class BaseMVPFragment<V, P extends BasePresenter<V>> extends BaseFragment {

    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs first, the reverse of the activity, and the presenter still
        // exists before any view of the fragment is created.
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        mPresenter.onUICreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onUIStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onUIResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onUIPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onUIStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching happens in onDestroy, not when the view is destroyed, so the presenter stays
        // attached while the fragment's view is torn down and rebuilt.
        mPresenter.onUIDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation; skipping that case keeps onRestoreInstanceState
        // for real restores.
        if (savedInstanceState != null) {
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
