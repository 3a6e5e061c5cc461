/*
 * Process-wide singleton that forwards patient-detail and end-session clicks, each with an account
 * id, to the SessionTopViewClick last registered through setTopViewClick; while none is
 * registered, both calls do nothing.
 */
package com.netease.nim.uikit;

public class SessionTopClick {

    private static final SessionTopClick ourInstance = new SessionTopClick();
    private SessionTopViewClick mTopViewClick;

    public static SessionTopClick getInstance() {
        return ourInstance;
    }

    private SessionTopClick() {
    }

    /**
     * Replaces any earlier listener, and passing null turns forwarding off.
     */
    public void setTopViewClick(SessionTopViewClick topViewClick) {
        mTopViewClick = topViewClick;
    }

    public void patientDetail(String accid) {
        if (mTopViewClick != null) {
            mTopViewClick.patientDetail(accid);
        }

    }

    public void end(String accid) {
        if (mTopViewClick != null) {
            mTopViewClick.end(accid);
        }
    }

    public interface SessionTopViewClick {
        //病人详情
        void patientDetail(String accid);

        //结束会话
        void end(String accid);
    }
}
