/*
 * Call screen launched with the incoming call's AVChatData in its intent. It shows the caller
 * account, and its two buttons either switch the screen to the talking state or close it. Closing
 * through the overridden finish clears the in-call flag in AVChatProfile.
 */
package com.welletor.app.business.im.avchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.welletor.app.R;
import com.welletor.app.business.base.BaseActivity;
import com.welletor.app.business.im.avchat.AVChatProfile;

/**
 * 网络通话界面：接听、挂断
 */
public class AVChatActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";

    private AVChatData mChatData;

    /**
     * 来电时打开通话界面
     */
    public static void launch(Context context, AVChatData config, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CALL_CONFIG, config);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_avchat;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        if (mChatData == null) {
            // super.finish bypasses the override, so a launch without call data leaves the in-call
            // flag as it was.
            super.finish();
            return;
        }
        TextView account = getViewFinder().find(R.id.avchat_tv_account);
        account.setText(mChatData.getAccount());
        getViewFinder().onClick(this, R.id.avchat_bt_accept, R.id.avchat_bt_hangup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avchat_bt_accept:
                accept();
                break;
            case R.id.avchat_bt_hangup:
                finish();
                break;
        }
    }

    /**
     * 接听：隐藏接听按钮，状态显示为通话中
     */
    private void accept() {
        // The accept button is hidden so it cannot be pressed twice; the hang-up button stays and
        // still closes through finish.
        getViewFinder().find(R.id.avchat_bt_accept).setVisibility(View.GONE);
        TextView state = getViewFinder().find(R.id.avchat_tv_state);
        state.setText(R.string.avchat_talking);
    }

    /**
     * 关闭界面即挂断
     */
    @Override
    public void finish() {
        AVChatProfile.getInstance().setAVChatting(false);
        super.finish();
    }
}
