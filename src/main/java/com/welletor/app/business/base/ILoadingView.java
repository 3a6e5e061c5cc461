/*
 * Declares showing and hiding a progress indicator for loading views.
 */
package com.welletor.app.business.base;

public interface ILoadingView {

    void showProgressBar();

    void hideProgressBar();
}
