/*
 * Screen callbacks for login outcomes and a sent verification code.
 */
package com.welletor.app.module.login;

import com.welletor.app.business.base.ILoadingView;

public interface IloginView extends ILoadingView{
    void loginSuccess(boolean isVerify, String url);
    void loginFailed();

    void senCodeSuccess();
}
