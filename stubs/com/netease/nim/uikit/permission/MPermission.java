package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's runtime-permission helper. It asks for the permissions
 * not yet granted, and calls the activity's public method annotated for the outcome and the
 * request code: OnMPermissionGranted, OnMPermissionDenied or OnMPermissionNeverAskAgain.
 */
public class MPermission {
    private static final String TAG = "MPermission";

    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    private MPermission(Activity activity) {
        mActivity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            call(mActivity, mRequestCode, OnMPermissionGranted.class);
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), mRequestCode);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. An empty result is a refusal. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        call(activity, requestCode, granted ? OnMPermissionGranted.class
                : neverAskAgain ? OnMPermissionNeverAskAgain.class : OnMPermissionDenied.class);
    }

    /** Logs which of the permissions are granted, before (preRequest) or after a request. */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, (preRequest ? "before request: " : "after request: ") + permission + (granted ? " granted" : " denied"));
        }
    }

    private static void call(Activity activity, int requestCode, Class<? extends Annotation> outcome) {
        try {
            for (Method method : activity.getClass().getMethods()) {
                Annotation annotation = method.getAnnotation(outcome);
                if (annotation != null && (int) outcome.getMethod("value").invoke(annotation) == requestCode) {
                    method.invoke(activity);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call the permission result of " + activity, e);
        }
    }
}
