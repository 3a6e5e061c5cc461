/*
 * Callbacks DoctorPresenter uses to push a loaded doctor and a new follow state to the page.
 */
package com.welletor.app.module.doctor.home;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.Doctor;

public interface IDoctorView extends ILoadingView {
    void refreshData(Doctor doctor);
    void checkFollowStatus(boolean isFollow);
}
