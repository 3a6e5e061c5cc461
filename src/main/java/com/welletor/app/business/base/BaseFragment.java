/*
 * Inflates a root view, wraps it in a ViewFinder and runs onCreateExecute only when no root is
 * kept, so a retained root skips setup on later view creation. Progress and network dialog calls
 * are forwarded to the host activity, which must be a BaseActivity. Lifecycle calls and
 * onHiddenChanged are combined into onUiShow and onUiHide, which are empty here.
 */
package com.welletor.app.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletor.app.business.base.helper.ViewFinder;

public abstract class BaseFragment extends Fragment {

    ///////////////////////////////////////////////////////////////////////////
    // viewFinder操作句柄
    ///////////////////////////////////////////////////////////////////////////
    protected ViewFinder mFinder = null;
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // By default onDestroyView drops an attached root, so each recreation inflates anew; if
        // isNeedRemoveView returns false the old root is reused and onCreateExecute is not called
        // again.
        if (null == mRootView) {
            mRootView = onCreateViewExecute(inflater, container,
                    savedInstanceState);

            mFinder = new ViewFinder(mRootView);
            onCreateExecute(savedInstanceState);
        }
        // A reused root may still sit in its previous container; it is detached first because a
        // view can have only one parent.
        if (null != mRootView.getParent())
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);

        return mRootView;
    }

    protected abstract View onCreateViewExecute(LayoutInflater inflater,
                                                ViewGroup container, Bundle savedInstanceState);

    protected abstract void onCreateExecute(Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected final ViewFinder getViewFinder() {
        return mFinder;
    }

    protected <V extends View> V find(int id) {
        return getViewFinder().find(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Returning false from isNeedRemoveView keeps the root and its state for the next
        // onCreateView.
        if (mRootView != null && mRootView.getParent() != null && isNeedRemoveView()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            mRootView = null;
        }

    }

    public boolean isNeedRemoveView() {
        return true;
    }


    public void showProgressBar() {
        // Skipped when detached; a host that is not a BaseActivity makes the cast throw
        // ClassCastException.
        if (isAdded() && getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressBar();
        }
    }

    public void hideProgressBar() {
        if (isAdded() && getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressBar();
        }
    }

    public void showNoNetworkDialog() {
        if (isAdded() && getActivity() != null) {
            ((BaseActivity) getActivity()).showNoNetworkDialog();
        }
    }


    public void onResume() {
        super.onResume();
        // While hidden, resume does not report the UI as shown; onHiddenChanged reports it when
        // the fragment is unhidden.
        if(!isHidden)
            onUiShow();
    }

    public void onPause() {
        super.onPause();
        if(!isHidden)
            onUiHide();
    }



    public boolean isHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if(hidden)
           onUiHide();
        else
            onUiShow();
    }

    private void onUiShow() {

    }
    private void onUiHide() {

    }

}
