/*
 * Profile tab for the logged-in doctor. It shows avatar, name, description and an online switch
 * from the UserStatus singleton, and opens sub-screens when rows are clicked. While visible and
 * logged in it asks UserPresenter for the notification badge and fresh profile data, and the
 * presenter calls back into refreshBadge and updateUserInfo. Visibility is tracked through
 * isHidden so refreshes happen on resume only when the fragment is shown, and on being un-hidden.
 * Flipping the online switch posts the new state through the presenter.
 */
package com.welletor.app.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPFragment;
import com.welletor.app.business.bean.knowleage.Badge;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.module.mine.collect.CollectActivity;
import com.welletor.app.module.mine.follow.FollowMeActivity;
import com.welletor.app.module.mine.follow.MyFollowActivity;
import com.welletor.app.module.mine.notify.NotifyActivity;
import com.welletor.app.module.mine.publish.MyPublishActivity;
import com.welletor.app.module.mine.record.RecordListActivity;
import com.welletor.app.module.patient.PatientActivity;
import com.welletor.app.module.setup.SetupActivity;

public class UserFragment extends BaseMVPFragment<IUserView, UserPresenter> implements View.OnClickListener, IUserView {

    private ImageView mIvPortrait;
    private TextView mTvName;
    private TextView mTvDesc;
    private SwitchButton mSwitchButton;
    /**
     * Set by onHiddenChanged; onResume and onPause skip their work while this fragment is hidden
     * behind another one.
     */
    private boolean isHidden = false;

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        return view;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mIvPortrait = getViewFinder().find(R.id.doctorItem_iv_portrait);
        mTvName = getViewFinder().find(R.id.doctorItem_tv_name);
        mTvDesc = getViewFinder().find(R.id.doctorItem_tv_desc);
        mSwitchButton = getViewFinder().find(R.id.user_sb_online);
        // Every listed row is routed to onClick, which dispatches on the view id.
        getViewFinder().onClick(this, R.id.user_home_view, R.id.user_setup, R.id.user_collect, R.id.user_follow, R.id.user_notification,
                R.id.user_publish, R.id.user_patient_manager, R.id.user_clinic_record, R.id.user_follow_me, R.id.user_online, R.id.user_qr);

        // Only user changes should reach the server; updateUserInfo sets the switch with
        // setCheckedNoEvent so that a refresh does not post the state back.
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().changeOnlineState(isChecked);
            }
        });
        // Fills the header from cached UserStatus at once, before any network refresh.
        updateUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_qr:
                startActivity(new Intent(getContext(), UserQrCodeActivity.class).putExtra("url",
                        UserStatus.getInstance().getUserInfo().qr_image_url));
                break;
            case R.id.user_home_view:
                startActivity(new Intent(getActivity(), DoctorActivity.class)
                        .putExtra("doctor", UserStatus.getInstance().getUserInfo()));
                break;
            case R.id.user_patient_manager:
                startActivity(new Intent(getActivity(), PatientActivity.class));
                break;
            case R.id.user_clinic_record:
                startActivity(new Intent(getActivity(), RecordListActivity.class));
                break;
            case R.id.user_follow_me:
                startActivity(new Intent(getActivity(), FollowMeActivity.class));
                break;
            case R.id.user_notification:
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                break;
            case R.id.user_collect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.user_publish:
                startActivity(new Intent(getActivity(), MyPublishActivity.class));
                break;
            case R.id.user_follow:
                startActivity(new Intent(getActivity(), MyFollowActivity.class));
                break;
            case R.id.user_setup:
                startActivity(new Intent(getActivity(), SetupActivity.class));
                break;
            case R.id.user_online:
                // Clicking the online row toggles the switch, which fires the listener above and
                // posts the new state.
                mSwitchButton.setChecked(!mSwitchButton.isChecked());
            default:
                break;
        }
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When hidden, onHiddenChanged does the refresh once the fragment is shown again.
        if (!isHidden) {
            resumeUser();
        }
    }

    private void resumeUser() {
        // Both requests need a logged-in user, so nothing is fetched otherwise.
        if (UserStatus.getInstance().isLogin()) {
            getPresenter().getBadge();
            getPresenter().refreshUserInfo();
        }
    }

    private void pauseUser() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden) {
            pauseUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before acting so later onResume and onPause calls see the new visibility.
        isHidden = hidden;
        if (!hidden) {
            resumeUser();
        } else {
            pauseUser();
        }
    }

    @Override
    public void refreshBadge(Badge badge) {
        if (badge != null) {
            // INVISIBLE keeps the dot's space in the layout; a null badge leaves the dot as it is.
            find(R.id.user_notificationRedDot).setVisibility(badge.notifications > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void updateUserInfo() {
        ImgHelper.displayRound(UserStatus.getInstance().getUserAvatar(), mIvPortrait, 100);
        mTvName.setText(UserStatus.getInstance().getName());
        // An empty description leaves the text view at whatever visibility it already has.
        if (!TextUtils.isEmpty(UserStatus.getInstance().getDesc())) {
            mTvDesc.setText(UserStatus.getInstance().getDesc());
            mTvDesc.setVisibility(View.VISIBLE);
        }
        // The switch follows the server value without firing the change listener.
        mSwitchButton.setCheckedNoEvent(UserStatus.getInstance().getUserInfo().is_online);
    }

    @Override
    public void updateOnlineStatus(boolean is_online) {

    }
}
