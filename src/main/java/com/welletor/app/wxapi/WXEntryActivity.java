/*
 * Adds nothing to the social library's WeChat callback activity; all behavior is inherited.
 */
package com.welletor.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
