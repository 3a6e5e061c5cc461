/*
 * Account result carrying verification and new-user flags, a token, the doctor profile and a url.
 */
package com.welletor.app.business.bean.user;

import com.welletor.app.business.bean.Doctor;

public class UserResult {

    public boolean is_verified;
    public String token;
    public boolean is_new;
    public Doctor doctor;
    public String url; //微问诊
}
