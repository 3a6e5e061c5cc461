/*
 * Settings screen view contract: progress from ILoadingView, logout completion and about text.
 */
package com.welletor.app.module.setup;

import com.welletor.app.business.base.ILoadingView;

public interface ISetupView extends ILoadingView {

    void logoutSuccess();

    void showAbout(String about);
}
