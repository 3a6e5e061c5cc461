/*
 * Fetches a doctor's profile and toggles following for the doctor page, reporting back through
 * IDoctorView only while the view is still attached. Both requests hide the progress bar in
 * onFinish.
 */
package com.welletor.app.module.doctor.home;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.network.DLCallback;

import java.text.MessageFormat;

public class DoctorPresenter extends BasePresenter<IDoctorView> {
    /**
     * isFollow is the current state: true sends DELETE to unfollow, false sends POST to follow,
     * and a success reports the flipped state, e.g. isFollow=false ends in
     * checkFollowStatus(true).
     */
    public void follow(int doctorId, final boolean isFollow) {
        getView().showProgressBar();
        // The id is passed to MessageFormat as a String so that a number like 12345 is not grouped
        // as "12,345" in the path.
        String url = MessageFormat.format("/basic/doctors/{0}/follow", String.valueOf(doctorId));
        BaseRequest request = (isFollow) ? OkHttpUtils.delete(url) : OkHttpUtils.post(url);
        request.execute(new DLCallback<DLResult>() {
            @Override
            protected void onSuccess(DLResult result, BaseRequest request) {
                if (isViewAttached()) {
                    getView().checkFollowStatus(!isFollow);
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult dlResult, BaseRequest request, Exception exception) {
                if (isViewAttached()) {
                    getView().hideProgressBar();
                }
            }
        });
    }

    public void refreshDoctorId(int id) {
        String url = "/basic/doctors/" + id;
        OkHttpUtils.get(url).execute(new DLCallback<DLResult<Doctor>>() {
            @Override
            protected void onSuccess(DLResult<Doctor> result, BaseRequest request) {
                // A response without data leaves the page as it is.
                if (isViewAttached() && result.data != null) {
                    getView().refreshData(result.data);
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<Doctor> doctorDLResult, BaseRequest request, Exception exception) {
                if (isViewAttached()) {
                    getView().hideProgressBar();
                }
            }
        });
    }
}
