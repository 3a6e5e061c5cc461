/*
 * Activity subclass that reports 0 as its content view resource and does nothing when created.
 */
package com.welletor.app.module.mine;

import android.os.Bundle;

import com.welletor.app.business.base.BaseActivity;

public class Test extends BaseActivity {


    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
    }
}
