/*
 * Web screen callbacks: loading display, collect state toggles and sharing.
 */
package com.welletor.app.module.web;

import com.welletor.app.business.base.ILoadingView;

public interface IWebView extends ILoadingView {

  void collected();

  void unCollected();

  void share();
}
