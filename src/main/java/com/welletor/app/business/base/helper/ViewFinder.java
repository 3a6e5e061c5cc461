package com.welletor.app.business.base.helper;

import android.app.Activity;
import android.view.View;

/**
 * Finds views by id in an activity or under a root view, typed by the caller.
 */
public class ViewFinder {

    private Activity mActivity;
    private View mRootView;

    public ViewFinder(Activity activity) {
        mActivity = activity;
    }

    public ViewFinder(View rootView) {
        mRootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // Only one of the two fields is set, by whichever constructor ran.
        return (T) (mActivity != null ? mActivity.findViewById(id) : mRootView.findViewById(id));
    }

    /**
     * 给多个控件设置同一个点击监听
     */
    public void onClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Every id must exist. find returns null for a missing one, and this call then throws.
            find(id).setOnClickListener(listener);
        }
    }
}
