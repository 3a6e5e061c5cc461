/*
 * Callbacks through which PatientConfirmPresenter reports an upload's outcome and a patient's
 * existing examination images.
 */
package com.welletor.app.module.patient.confirm;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.patient.PatientImage;

import java.util.List;

public interface IPatientConfirmView extends ILoadingView {
    void success(String imgPath, String content);

    void failed();

    void callbackImage(List<PatientImage> images);
}
