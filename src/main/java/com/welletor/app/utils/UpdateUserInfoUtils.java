/*
 * Requests the current doctor's profile from /basic/doctors/myself and, on success, stores it in
 * the shared UserStatus instance. Callers get nothing back, and only the success path is handled.
 */
package com.welletor.app.utils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.business.user.UserStatus;

public class UpdateUserInfoUtils {
    public static void updateUserInfo() {
        OkHttpUtils.get("/basic/doctors/myself").execute(
            new DLCallback<DLResult<Doctor>>() {
                @Override
                protected void onSuccess(DLResult<Doctor> result, BaseRequest request) {
                    // A successful reply without data leaves the stored user info unchanged.
                    if (result.data != null) {
                        UserStatus.getInstance().setUserInfo(result.data);
                    }

                }
            });
    }
}
