/*
 * Declares the two callbacks a patient detail screen receives: the loaded detail entity, or a load
 * failure.
 */
package com.welletor.app.module.patient.detail;

import com.welletor.app.business.bean.patient.PatientDetail;

public interface IPatientDetailView {

    /**
     * 回调详情实体
     *
     * @param patientDetail
     */
    void loadSuccess(PatientDetail patientDetail);

    /**
     * 回调失败
     */
    void loadFailed();

}
