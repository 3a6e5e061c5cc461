/*
 * Screen that only supplies the content_youku layout to the base activity and does nothing extra
 * when it is created.
 */
package com.welletor.app.module.youku;

import android.os.Bundle;

import com.welletor.app.R;
import com.welletor.app.business.base.BaseActivity;

public class YoukuUIActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.content_youku;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

    }
}
