/*
 * Shows one doctor's profile page with a header, a follow toggle, an optional select button and
 * two tabs that switch between a home fragment and a list of the doctor's published topics.
 * onCreateExecute takes the doctor either as a serialized extra or as a bare id, then asks
 * DoctorPresenter to reload it; the presenter answers through refreshData and checkFollowStatus.
 * mDoctorId and mIs_followed are the state shared between the click handler and those callbacks.
 * Tabs are swapped by hiding and showing fragments, so each keeps its views once added.
 */
package com.welletor.app.module.doctor.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.views.BaseLayoutWithTitle;
import com.welletor.app.views.WaveHelper;
import com.welletor.app.views.WaveView;

public class DoctorActivity extends BaseMVPActivity<IDoctorView, DoctorPresenter> implements IDoctorView, View.OnClickListener {
    private TextView mTvHome;
    private TextView mTvPublish;
    private TextView mTvFollow;
    private TextView mTvName;
    private ImageView mImageView;

    private DoctorHomeFragment mHomeFragment;
    private DoctorPublishFragment mPublishFragment;

    private WaveHelper mHelper;

    private Fragment currentFragment;

    private BaseLayoutWithTitle mTitle;

    //关注参数
    private int mDoctorId;
    /**
     * Last known follow state; it decides which request the next follow click sends, and
     * refreshData and checkFollowStatus keep it current.
     */
    private boolean mIs_followed;

    @Override
    protected int getContentView() {
        return R.layout.doctor_content;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);

        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WaveView waveView = (WaveView) getViewFinder().find(R.id.doctor_waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(
                Color.parseColor("#0DFFFFFF"),
                Color.parseColor("#1AFFFFFF"));

        // The wave animation is driven by this helper, which is started in onResume and cancelled
        // in onPause so it only runs while the page is in front.
        mHelper = new WaveHelper(waveView);


        mTvHome = (TextView) getViewFinder().find(R.id.doctor_tv_home);
        mTvHome.setSelected(true);

        mTvPublish = (TextView) getViewFinder().find(R.id.doctor_tv_publish);

        mTvFollow = (TextView) getViewFinder().find(R.id.doctor_tv_follow);
        mTvName = (TextView) getViewFinder().find(R.id.doctor_tv_name);
        mImageView = (ImageView) getViewFinder().find(R.id.doctor_iv_Portrait);

        mTvHome.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        getViewFinder().find(R.id.doctor_tv_select).setOnClickListener(this);

        //初始化下数据
        final Doctor doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        // The select button appears only when the caller passed selected=true; clicking it returns
        // RESULT_OK with the launching intent, so the caller gets its own extras back.
        boolean isSelect = getIntent().getBooleanExtra("selected", false);
        getViewFinder().find(R.id.doctor_tv_select).setVisibility(isSelect ? View.VISIBLE : View.GONE);

        mHomeFragment = new DoctorHomeFragment();
        // With a doctor extra the header and home tab are filled at once; otherwise a non-zero
        // doctor_id extra is required, and the page closes when it is 0, before any fragment or
        // request is set up.
        if (doctor != null) {
            mDoctorId = doctor.doctor_id;
            mTvName.setText(doctor.name);
            ImgHelper.displayRound(doctor.avatar.thumb_url, mImageView, R.drawable.user_portrait, 150);
            mHomeFragment.setData(doctor);
        } else {
            mDoctorId = getIntent().getIntExtra("doctor_id", 0);
            if (mDoctorId == 0) {//如果医生id都没有，finish
                finish();
                return;
            }
        }
        mPublishFragment = new DoctorPublishFragment();
        // The publish tab needs the id before its first load, since DoctorPublishPresenter sends
        // no request for id 0.
        mPublishFragment.setDoctorId(mDoctorId);

        replaceFragment(mHomeFragment);
        if (doctor == null) {
            // The spinner is shown only when nothing is on screen yet; the presenter hides it in
            // onFinish of the refresh request.
            showProgressBar();
        }

        // When the signed-in user's doctor_id equals this page's id the follow button is hidden.
        if (UserStatus.getInstance().getUserInfo().doctor_id == mDoctorId) {
            mTvFollow.setVisibility(View.GONE);
        }

        //刷新一下网络数据
        getPresenter().refreshDoctorId(mDoctorId);
    }

    @Override
    protected DoctorPresenter createPresenter() {
        return new DoctorPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHelper.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHelper.cancel();
    }

    /**
     * Hides the current fragment and shows the target, adding it to doctor_fragment_content on
     * first use; passing the fragment already shown does nothing.
     */
    public void replaceFragment(Fragment fragment) {
        if (currentFragment != fragment) {//如果是相同的fragment 什么都不会发生
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {//之前的fragment不为空
                transaction.hide(currentFragment);//就先隐藏
            }
            //在判断即将显示的fragment是否被add过,也就是在不在transition中
            if (fragment.isAdded()) {
                transaction.show(fragment);//有的话,直接显示
            } else {//如果之前没被add过,
                transaction.add(R.id.doctor_fragment_content, fragment);//需要添加一下.
            }
            transaction.commit();//提交事务.
            currentFragment = fragment;//设置当前碎片.
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.doctor_tv_home:
                mTvPublish.setSelected(false);
                mTvHome.setSelected(true);
                replaceFragment(mHomeFragment);
                break;
            case R.id.doctor_tv_publish:
                mTvPublish.setSelected(true);
                mTvHome.setSelected(false);
                replaceFragment(mPublishFragment);
                break;
            case R.id.doctor_tv_follow:
                // mIs_followed tells the presenter which request to send, e.g. false sends a
                // follow, and a success then calls checkFollowStatus(true).
                getPresenter().follow(mDoctorId,mIs_followed);
                break;
            case R.id.doctor_tv_select:
                this.setResult(RESULT_OK,getIntent());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the server copy of the doctor: follow state and button, header name and avatar, and
     * the home tab's fields.
     */
    @Override
    public void refreshData(Doctor doctor) {
        mIs_followed = doctor.is_followed;
        checkFollowStatus(mIs_followed);

        mTvName.setText(doctor.name);
        ImgHelper.displayRound(doctor.avatar.thumb_url, mImageView, 150);
        mHomeFragment.setData(doctor);
    }

    /**
     * Keeps mIs_followed in step with the button: followed shows the doctor_followed text with no
     * icon, not followed shows doctor_follow with the follow icon on the left.
     */
    @Override
    public void checkFollowStatus(boolean isFollowed) {
        mIs_followed = isFollowed;
        if (UserStatus.getInstance().getUserInfo().doctor_id == mDoctorId) {
            mTvFollow.setVisibility(View.GONE);
        }

        mTvFollow.setCompoundDrawablesWithIntrinsicBounds(isFollowed ? null : getResources().getDrawable(R.drawable.doctor_follow), null, null, null);
        mTvFollow.setText(isFollowed ? R.string.doctor_followed : R.string.doctor_follow);
    }
}
