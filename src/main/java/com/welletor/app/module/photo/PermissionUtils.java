/*
 * Returns true only when the app context holds the given runtime permission as PERMISSION_GRANTED.
 */
package com.welletor.app.module.photo;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.welletor.app.app.App;

public class PermissionUtils {
    public static boolean hasPermission(String permission) {
        int flag = ActivityCompat.checkSelfPermission(App.getInstance().getContext(), permission);
        return flag == PackageManager.PERMISSION_GRANTED;
    }
}
