package com.welletor.app.business.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Presenter base: holds the view between attachView and detachView, and gives every
 * IPresenter hook an empty body for subclasses to override.
 */
public abstract class BasePresenter<V> implements IPresenter {

    /**
     * A weak reference, so a pending background task does not keep a destroyed activity or
     * fragment alive.
     */
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * Null once the view has detached.
     */
    public V getView() {
        // Also null before attachView and once the view has been collected.
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        // Check this before getView in callbacks that can arrive after the screen is gone.
        return getView() != null;
    }

    @Override
    public void onUICreate(Bundle savedInstanceState) {
    }

    @Override
    public void onUIStart() {
    }

    @Override
    public void onUIResume() {
    }

    @Override
    public void onUIPause() {
    }

    @Override
    public void onUIStop() {
    }

    @Override
    public void onUIDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
