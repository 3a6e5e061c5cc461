/*
 * Manages a patient's examination images. upload sends a local file through UploadHelper, and on a
 * zero result code it passes the returned filename to confirm. confirm posts that filename and the
 * description to the patient's examination_images endpoint, then reports success with the original
 * local path so the view can show the file it already has. get loads the existing images from the
 * same endpoint.
 */
package com.welletor.app.module.patient.confirm;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.bean.patient.PatientImage;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.utils.UploadHelper;

import java.util.List;

public class PatientConfirmPresenter extends BasePresenter<IPatientConfirmView> {

    public void upload(final String patientId, final String path, final String desc) {
        // The progress bar shown here is hidden by the view's success or failed.
        getView().showProgressBar();
        UploadHelper.upload(path, new DLCallback<DLResult<UploadImage>>() {
            @Override
            protected void onSuccess(DLResult<UploadImage> uploadImageDLResult, BaseRequest request) {
                if (uploadImageDLResult != null) {
                    // A non-zero code shows the server's message as a toast and does not go on to
                    // confirm.
                    if (uploadImageDLResult.code != 0)
                        ToastUtil.showMsg(uploadImageDLResult.message);
                    else {
                        // The server filename is what gets posted; the local path is carried along
                        // only for the view.
                        confirm(patientId, uploadImageDLResult.data.filename, desc, path);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                getView().failed();
            }
        });
    }

    public void confirm(final String patientId, String url, final String desc, final String path) {
        // The uploaded filename goes in image_url, and the chosen picture type goes in desc.
        OkHttpUtils.post("/consultations/patients/" + patientId + "/examination_images").param("image_url", url).param("desc", desc).execute(new DLCallback<DLResult>() {
            @Override
            protected void onSuccess(DLResult dlResult, BaseRequest request) {
                if (isViewAttached() && dlResult != null) {
                    if (dlResult.code != 0)
                        ToastUtil.showMsg(dlResult.message);
                    else
                        getView().success(path, desc);
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                // The base callback's failure handling runs first, then the view is told to hide
                // its progress.
                super.onFailed(isFromCache, request, e);
                getView().failed();
            }
        });
    }

    public void get(String patientId) {
        String url = "/consultations/patients/" + patientId + "/examination_images";
        OkHttpUtils.get(url).execute(new DLCallback<DLResult<List<PatientImage>>>() {
            @Override
            protected void onSuccess(DLResult<List<PatientImage>> listDLResult, BaseRequest request) {
                // Only a non-empty image list reaches the view; an empty list or a null result
                // leads to no callback.
                if (isViewAttached() && listDLResult != null && listDLResult.data != null && listDLResult.data.size() != 0)
                    getView().callbackImage(listDLResult.data);
            }
        });
    }

}
