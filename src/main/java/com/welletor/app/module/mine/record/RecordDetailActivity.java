/*
 * Shows one consultation record's status and drives its status changes and payment. The record
 * arrives whole in the intent, or only its id arrives and the presenter loads it. success or
 * refreshStatus then stores the ids and status in fields, and checkUpdateStatus picks the button
 * labels and visibility from the sponsor flag and status code. A button click posts a new status
 * or asks for a charge, and each reply comes back through refreshStatus. A returned charge goes to
 * Pingpp, whose result arrives in onActivityResult; a successful payment triggers a fresh status
 * load.
 */
package com.welletor.app.module.mine.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priviren.haha.lib.utils.DebugLog;
import com.pingplusplus.android.Pingpp;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.PayInfo;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.bean.RecordStatus;
import com.welletor.app.business.im.SessionHelper;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;

public class RecordDetailActivity extends BaseMVPActivity<IRecordView, RecordDetailPresenter>
        implements IRecordView, View.OnClickListener {
    private BaseLayoutWithTitle mLayoutWithTitle;

    private TextView mTitle;
    private TextView mDesc;
    private Button mBtOptions;
    private Button mBtRefuse;
    private View mPayInfoView;
    /**
     * Record id sent with every presenter call; it is set from the intent extra or from the loaded
     * record.
     */
    private int mRecordId;
    private int mToUserId;//邀请人userId
    private int mFromUserId;//发起人userId
    /**
     * Sponsor flag from the last checkUpdateStatus call; onClick reads it to choose which status
     * to send.
     */
    private boolean is_sponsor_doctor;//是否发起人
    /**
     * Last known status code. onClick branches on it, so it has to be updated before the buttons
     * can act correctly.
     */
    private int mStatus;//当前状态status


    @Override
    protected RecordDetailPresenter createPresenter() {
        return new RecordDetailPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_dis_remind;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mLayoutWithTitle = new BaseLayoutWithTitle(getApplicationContext());
        mLayoutWithTitle.attachToActivity(this);
        mLayoutWithTitle.getTitleHeaderBar().setTitle(R.string.dis);
        mLayoutWithTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordDetailActivity.this.finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.disDetail_tv_title);
        mDesc = (TextView) findViewById(R.id.disDetail_tv_desc);
        mBtOptions = (Button) findViewById(R.id.disDetail_bt_options);
        mBtRefuse = (Button) findViewById(R.id.disDetail_bt_refuse);
        mPayInfoView = findViewById(R.id.disDetail_ll_payInfo);

        mBtOptions.setOnClickListener(this);
        mBtRefuse.setOnClickListener(this);
        findViewById(R.id.disDetail_tv_wxpay).setOnClickListener(this);
        findViewById(R.id.disDetail_tv_alipay).setOnClickListener(this);
        // A full Record extra skips the network. Otherwise only record_id is read, and it defaults
        // to 0 when absent. getRecordStatus then fills the screen through refreshStatus.
        Record record = (Record) getIntent().getSerializableExtra("record");
        if (record == null) {
            mRecordId = getIntent().getIntExtra("record_id", 0);
            getPresenter().getRecordStatus(mRecordId);
        } else {
            success(record);
        }
    }

    @Override
    public void success(Record record) {
        // A null record is ignored, and the fields keep their previous values.
        if (record != null) {
            mRecordId = record.id;
            mToUserId = record.to_user_id;
            mFromUserId = record.from_user_id;
            mStatus = record.status;
            mTitle.setText(record.status_title);
            mDesc.setText(record.status_desc);
            checkUpdateStatus(record.is_sponsor_doctor, record.status);
        }
    }

    @Override
    public void cancelRecordSuccess() {

    }

    @Override
    public void cancelRecordFailed() {

    }

    @Override
    public void getPayInfoSuccess(PayInfo payInfo) {
        // Hands the charge object to Pingpp, which opens its payment flow and answers in
        // onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, payInfo.charge);
    }

    @Override
    public void getPayInfoFailed() {

    }

    @Override
    public void refreshStatus(RecordStatus recordStatus) {
        // Only the status, the texts and the sponsor flag are updated here; mRecordId and both
        // user ids keep the values set earlier.
        if (recordStatus != null) {
            mStatus = recordStatus.status;
            mTitle.setText(recordStatus.status_title);
            mDesc.setText(recordStatus.status_desc);
            checkUpdateStatus(recordStatus.is_sponsor_doctor, mStatus);
        }
    }

    /**
     * Chooses the buttons from the viewer's role and the status code. For example, a sponsor at
     * status 4 sees only the payment panel, while status 6 opens a chat with the other doctor and
     * closes this screen.
     */
    public void checkUpdateStatus(boolean isSponsorDoctor, int status) {
        is_sponsor_doctor = isSponsorDoctor;
        if (is_sponsor_doctor) {
            // The payment panel is hidden by default so that only status 4 shows it to the
            // sponsor.
            mPayInfoView.setVisibility(View.GONE);
            mBtOptions.setVisibility(View.VISIBLE);
            //如果是提起人
            if (status == 1) {//待确认
                mBtOptions.setText(R.string.dis_order_cancel);
            } else if (status == 2 || status == 3) {//被取消
                mBtOptions.setText(R.string.dis_order_return);
            } else if (status == 4) {//未支付
                mPayInfoView.setVisibility(View.VISIBLE);
                mBtRefuse.setVisibility(View.GONE);
                mBtOptions.setVisibility(View.GONE);
                mBtOptions.setText(R.string.dis_order_pay);
            } else if (status == 5) {//已付款
                mBtOptions.setText(R.string.dis_order_iming);
            } else if (status == 6) {//已完成
                // For the sponsor, the other party is the invited user, whose id is passed to the
                // chat as a string.
                SessionHelper.startP2PSession(this, String.valueOf(mToUserId));
                finish();
            } else {
                // A sponsor whose status is not in the range 1 to 6 simply closes the screen.
                finish();
            }
        } else {
            // On the invited side the refuse button shows only at status 1. A status with no
            // branch here leaves the option button with its earlier label.
            mBtRefuse.setVisibility(View.GONE);
            if (status == 1) {//待确认
                mBtOptions.setText(R.string.dis_accept);
                mBtRefuse.setVisibility(View.VISIBLE);
                mBtRefuse.setText(R.string.dis_refuse);
            } else if (status == 2 || status == 3 || mStatus == 4) {//被取消
                mBtOptions.setText(R.string.dis_order_return);
            } else if (status == 5) {//已付款
                mBtOptions.setText(R.string.dis_order_iming);
            } else if (status == 6) {//已完成
                // The invited side chats with the sponsor, so the sponsor's user id is used here.
                SessionHelper.startP2PSession(this, String.valueOf(mFromUserId));
                finish();
            }
        }
    }

    /**
     * pingpp支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Any other result code, such as the user backing out, is ignored without a toast.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                DebugLog.d("result:" + result + ",error:" + errorMsg + ",extraMsg:" + extraMsg);
                if (result.equals("success")) {//success、fail、cancel 或 invalid
                    ToastUtil.showMsg("支付成功");
                    // After a successful payment the status is reloaded from the server rather
                    // than set locally, so the screen shows what the server recorded.
                    getPresenter().getRecordStatus(mRecordId);
                } else {
                    // A blank error message falls back to a fixed failure text.
                    if (TextUtils.isEmpty(errorMsg))
                        errorMsg = "支付失败";
                    ToastUtil.showMsg(errorMsg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Status codes sent from this switch: at status 1 the sponsor sends 2 and the invited
        // doctor sends 4, and at status 5 either side sends 6. Statuses 2 to 4 only close the
        // screen. Each server reply relabels the buttons through refreshStatus.
        switch (v.getId()) {
            case R.id.disDetail_bt_options:
                if (mStatus == 1) {//待确认
                    if (is_sponsor_doctor) {//取消
                        getPresenter().updateRecordStatus(2, mRecordId);
                    } else {//接受
                        getPresenter().updateRecordStatus(4, mRecordId);
                    }
                } else if (mStatus == 2 || mStatus == 3 || mStatus == 4) {//被取消
                    finish();
                } else if (mStatus == 5) {//已付款
                    getPresenter().updateRecordStatus(6, mRecordId);
                }
                break;
            case R.id.disDetail_bt_refuse:
                // Only the invited side can refuse, which sends status 3.
                if (!is_sponsor_doctor)
                    getPresenter().updateRecordStatus(3, mRecordId);
                break;
            case R.id.disDetail_tv_wxpay://微信支付
                // The channel string is passed through as the charge channel; a successful reply
                // reaches getPayInfoSuccess.
                getPresenter().getCharge("wx", mRecordId);
                break;
            case R.id.disDetail_tv_alipay://支付宝支付
                getPresenter().getCharge("alipay", mRecordId);
                break;
        }
    }
}
