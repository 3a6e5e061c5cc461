/*
 * Network calls behind the profile tab, each reporting back to IUserView. getBadge fetches
 * notification counts and passes them on when data is present. changeOnlineState posts the switch
 * value and shows progress until the request finishes. refreshUserInfo stores the returned Doctor
 * in UserStatus and then asks the view to redraw from it.
 */
package com.welletor.app.module.user;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.bean.knowleage.Badge;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.utils.ToastUtil;

public class UserPresenter extends BasePresenter<IUserView> {

    /**
     * Failures are not reported; the badge is delivered only when data came back and the view is
     * attached.
     */
    public void getBadge(){
        OkHttpUtils.get("/basic/red-badge").execute(new DLCallback<DLResult<Badge>>() {
            @Override
            protected void onSuccess(DLResult<Badge> result, BaseRequest request) {
                if (isViewAttached() && result.data != null) {
                    getView().refreshBadge(result.data);
                }
            }
        });
    }

    public void changeOnlineState(final boolean isOnline) {
        getView().showProgressBar();
        // The path uses the cached doctor_id, for example 42 gives /basic/doctors/42/status, and
        // the flag is sent as "true" or "false".
        OkHttpUtils.post("/basic/doctors/" + UserStatus.getInstance().getUserInfo().doctor_id + "/status")
                .param("is_online", String.valueOf(isOnline))
                .execute(new DLCallback<DLResult>() {
                    @Override
                    protected void onSuccess(DLResult result, BaseRequest request) {
                        // The toast appears on any success callback. updateOnlineStatus runs only
                        // when data came back and the view is attached.
                        ToastUtil.showMsg("修改成功");
                        if (isViewAttached() && result.data != null) {
                            getView().updateOnlineStatus(isOnline);
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult dlResult, BaseRequest request, Exception e) {
                        if (isViewAttached()) {
                            // Hiding the progress bar here covers both outcomes of the request.
                            getView().hideProgressBar();
                        }
                    }
                });
    }

    public void refreshUserInfo() {
        OkHttpUtils.get("/basic/doctors/myself")
                .execute(new DLCallback<DLResult<Doctor>>() {
                    @Override
                    protected void onSuccess(DLResult<Doctor> result, BaseRequest request) {
                        if (result.data != null) {
                            // UserStatus is updated even when the view is detached, so the next
                            // updateUserInfo, such as in onCreateExecute, reads the fresh profile.
                            UserStatus.getInstance().setUserInfo(result.data);
                            if (isViewAttached()) {
                                getView().updateUserInfo();
                            }
                        }
                    }
                });
    }

}
