/*
 * Static network helpers keyed by a session id. getPatientDetail looks up the discussion for that
 * id and opens the patient detail screen when a usable patient comes back. updateOrderStatus posts
 * a fixed status value to that discussion and ignores the response. Neither helper returns
 * anything or reports failure to its caller.
 */
package com.welletor.app.module.patient.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.app.App;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.patient.PatientDetail;
import com.welletor.app.business.bean.patient.PatientResult;
import com.welletor.app.business.network.DLCallback;

public class RecordHelper {

    /**
     * 获得患者详情并打开详情页
     */
    public static void getPatientDetail(String sessionId) {
        // A null or empty session id sends no request and opens nothing.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The session id is sent as the "user_id" query parameter.
        OkHttpUtils.get("/consultations/get-discussion")
                .param("user_id", sessionId)
                .execute(new DLCallback<DLResult<PatientResult>>() {
                    @Override
                    protected void onSuccess(DLResult<PatientResult> patientResult, BaseRequest request) {
                        // Any missing level in the result → discussion → patient chain ends
                        // silently without opening a screen.
                        if (patientResult == null
                                || patientResult.data == null
                                || patientResult.data.discussion == null
                                || patientResult.data.discussion.patient == null) {
                            return;
                        }
                        PatientDetail detail = patientResult.data.discussion.patient;
                        // A patient is opened only if it has a non-empty examination_url and a
                        // non-zero id. The id check ensures the detail screen gets a real id
                        // instead of its -1 fallback.
                        if (detail == null || TextUtils.isEmpty(detail.examination_url) || detail.id == 0) {
                            return;
                        }
                        // Starting an activity from the application context rather than an
                        // Activity requires FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(App.getInstance().getContext(), PatientDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Sent as an int, matching the getIntExtra("id", -1) read in
                        // PatientDetailActivity.
                        intent.putExtra("id", detail.id);
                        App.getInstance().getContext().startActivity(intent);
                    }
                });
    }

    /**
     * 更新订单状态
     *
     * @param sessionId
     */
    public static void updateOrderStatus(String sessionId) {
        // The session id is inserted into the path as given, and the status value 7 is sent as a
        // form parameter. Success is ignored, and no failure handler is supplied.
        OkHttpUtils.post("/consultations/discussions/" + sessionId + "/status")
                .param("status", 7)
                .execute(new DLCallback<DLResult>() {
                    @Override
                    protected void onSuccess(DLResult dlResult, BaseRequest request) {

                    }
                });
    }
}
