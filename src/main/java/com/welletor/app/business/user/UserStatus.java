/*
 * Keeps the logged-in doctor's token and profile in memory, backed by an SpHelper store named
 * user. The profile getters prefer the cached Doctor and otherwise read the separate keys written
 * by setUserInfo. Login state is simply a non-empty token.
 */
package com.welletor.app.business.user;

import android.text.TextUtils;

import com.priviren.haha.lib.utils.DebugLog;
import com.priviren.haha.lib.utils.SpHelper;
import com.welletor.app.app.App;
import com.welletor.app.business.bean.Doctor;

public class UserStatus {

    /**
     * Created eagerly when the class loads, so App.getInstance() must already hold a context by
     * then.
     */
    private static UserStatus sStatus = new UserStatus();

    public static UserStatus getInstance() {
        return sStatus;
    }

    private SpHelper mSpHelper;
    private Doctor mUserInfo;
    private String token;
    public static final String TOKEN = "token";
    public static final String USER_INFO = "user_info";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_DES = "user_des";
    public static final String USER_NAME = "user_name";


    public static final String IM_USER_TOKEN = "im_user_token";
    public static final String IM_USER_ACCOUNT = "im_user_name";

    private UserStatus() {
        mSpHelper = new SpHelper(App.getInstance().getContext(), "user");
    }

    /**
     * Loads the Doctor from the store once and caches it; while nothing is stored, it stays null
     * and each call reads again.
     */
    public Doctor getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = (Doctor) mSpHelper.getObject(USER_INFO);
            if (mUserInfo != null) {
                DebugLog.d("获取userInfo:" + mUserInfo.user_id);
            }
        }
        return mUserInfo;
    }

    /**
     * A null doctor clears every key in the store, token included. Otherwise the description is
     * faculty, space, title, line break, hospital; for example, Cardiology, Chief and City
     * Hospital give "Cardiology Chief" over "City Hospital".
     */
    public void setUserInfo(Doctor userInfo) {
        this.mUserInfo = userInfo;
        if (null == mUserInfo) {
            mSpHelper.clear();
        } else {
            mSpHelper.put(USER_NAME, mUserInfo.name);
            String desc = mUserInfo.faculty + " " + mUserInfo.professional_title + "\n" + mUserInfo.hospital;
            mSpHelper.put(USER_DES, desc);
            mSpHelper.put(USER_AVATAR, userInfo.avatar.thumb_url);
            mSpHelper.putObject(USER_INFO, userInfo);
        }
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = (String) mSpHelper.get(TOKEN, "");
        }
        return token;
    }

    /**
     * Checks only the in-memory doctor, not getUserInfo, so before loading it reads the stored
     * name, defaulting to xx医生.
     */
    public String getName() {
        return mUserInfo != null ? mUserInfo.name : (String) mSpHelper.get(USER_NAME, "xx医生");
    }

    public String getUserAvatar() {
        return mUserInfo != null ? mUserInfo.avatar.thumb_url : (String) mSpHelper.get(USER_AVATAR, "");
    }

    public String getDesc() {
        return mUserInfo != null ? mUserInfo.faculty + " " + mUserInfo.professional_title + "\n" + mUserInfo.hospital : (String) mSpHelper.get(USER_DES, "");
    }

    public void setToken(String token) {
        if (token != null){
            DebugLog.d("设置token");
            mSpHelper.put(TOKEN, token);
            this.token = token;
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * setToken writes an empty token, and setUserInfo(null) then wipes the whole store.
     */
    public void logout() {
        this.mUserInfo = null;
        this.token = null;
        UserStatus.getInstance().setToken("");
        UserStatus.getInstance().setUserInfo(null);
    }
}
