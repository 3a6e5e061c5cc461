/*
 * Reads the signed-in user's token, numeric id and mobile number, and the saved city, coordinates
 * and address, from two SpHelper stores named SP_NAME and LOCATION. Each store is created on first
 * use and kept in a static field for the rest of the process. The account getters feed
 * isLoginAndHasMobile, and startLogin uses the id and mobile to pick the login or register screen
 * to open for a result.
 */
package com.priviren.haha.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 用户帮助类
 */
public class WzUserHelper {
    private static final String USER_TOKEN = "usertoken";
    private static final String USER_ID = "my_user_id";
    private static final String WZ_MOBILE = "wzmobile";
    public static final String SP_NAME = "mycar";

    /**
     * Store name for the four location values, kept apart from the account store named by SP_NAME.
     */
    public static final String LOCATION = "LocationService";

    private static final String CITY_NAME = "gps_city_name";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String ADDRESS = "location_address";

    /**
     * Both stay null until the first getter that needs them runs, then hold the store built from
     * that call's context.
     */
    private static SpHelper mSpHelper;
    private static SpHelper mLocationSpHelper;

    /**
     * 用户是否登录且已绑定手机
     *
     * @param context
     * @return
     */
    public static boolean isLoginAndHasMobile(Context context) {
        int uid = getUserId(context);
        String mobile = getWzMobile(context);
        String userToken = getUserToekn(context);
        Log.d("WzUserHelper", "uid:" + uid + ",mobile:" + mobile);
        // All three must be set, so uid 42 with mobile "138..." but an empty token still gives
        // false; a uid of 0 counts as no user.
        return uid != 0 && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(userToken);
    }


    /**
     * 跳转到 UserLoginActivity
     *
     * @param activity
     */
    public static void startLogin(Activity activity, int requestCode) {
        int uid = getUserId(activity);
        String mobile = getWzMobile(activity);

        Intent intent = new Intent();
        intent.putExtra("KEY_IS_HIDE_RIGHT_BUTTON",
                true);
        // With no uid, or with a mobile but no token, the login screen opens, and with a uid but
        // no mobile the register screen opens.
        if (uid == 0 || !TextUtils.isEmpty(mobile)) {
            intent.setClassName(activity, "com.autohome.mycar.module.user.login.UserLoginActivity");
        } else {
            // Reached only when uid is nonzero and mobile is empty, so this test always passes
            // here and the register screen is the target.
            if (uid != 0 && TextUtils.isEmpty(mobile)) {
                //没有绑定手机
                intent.setClassName(activity, "com.autohome.mycar.module.user.login.UserRegisterActivity");

            }
        }

        // The result comes back to the calling activity's onActivityResult under the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取用户token
     *
     * @param context
     * @return
     */
    public static String getUserToekn(Context context) {
        // An empty string is the default passed for a missing token, which isLoginAndHasMobile
        // reads as not logged in.
        return getSpHelper(context).get(USER_TOKEN, "");
    }

    /**
     * 获取当前用户uid
     *
     * @param context
     * @return
     */
    public static int getUserId(Context context) {
        // 0 is the default passed for a missing id, and both isLoginAndHasMobile and startLogin
        // treat 0 as no user.
        return getSpHelper(context).getInt(USER_ID, 0);
    }

    /**
     * 获取当前用户手机号
     *
     * @param context
     * @return
     */
    public static String getWzMobile(Context context) {
        return getSpHelper(context).get(WZ_MOBILE, "");
    }

    /**
     * 获取当前用户城市
     *
     * @param context
     * @return
     */
    public static String getCityName(Context context) {
        // The first context passed to any of the four location getters builds the shared store,
        // and later contexts are ignored.
        if (mLocationSpHelper == null) {
            mLocationSpHelper = new SpHelper(context, LOCATION);
        }
        return mLocationSpHelper.get(CITY_NAME, "");
    }

    /**
     * 获取当前纬度
     *
     * @param context
     * @return
     */
    public static String getLat(Context context) {
        if (mLocationSpHelper == null) {
            mLocationSpHelper = new SpHelper(context, LOCATION);
        }
        return mLocationSpHelper.get(LAT, "");
    }

    /**
     * 获取当前经度
     *
     * @param context
     * @return
     */
    public static String getLng(Context context) {
        if (mLocationSpHelper == null) {
            mLocationSpHelper = new SpHelper(context, LOCATION);
        }
        return mLocationSpHelper.get(LNG, "");
    }

    /**
     * 获取定位地址
     *
     * @param context
     * @return
     */
    public static String getAddress(Context context) {
        if (mLocationSpHelper == null) {
            mLocationSpHelper = new SpHelper(context, LOCATION);
        }
        return mLocationSpHelper.get(ADDRESS, "");
    }

    /**
     * Built once from the first context given, then shared by the token, id and mobile getters.
     */
    private static SpHelper getSpHelper(Context context) {
        if (mSpHelper == null) {
            mSpHelper = new SpHelper(context, SP_NAME);
        }
        return mSpHelper;
    }
}
