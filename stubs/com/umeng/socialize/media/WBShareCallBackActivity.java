package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Umeng share SDK's Weibo callback screen: no Weibo calls back here, so it closes. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
