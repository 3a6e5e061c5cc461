/*
 * Shows toast messages from a string or a string resource, reusing one shared Toast object. The
 * resource overloads resolve their text through the App instance and pass it on to the string
 * overloads. The string overloads post the actual display to the App handler, so they can be
 * called from any thread that can reach that handler.
 */
package com.welletor.app.utils;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletor.app.app.App;

public class ToastUtil {
    /**
     * Created on the first display and then reused, so a new message replaces the current toast's
     * text instead of queuing another toast.
     */
    private static Toast sToast;

    public static void showMsg(@StringRes int resId) {
        // A resource id of 0 is skipped with no message.
        if (resId != 0) {
            showMsg(App.getInstance().getString(resId));
        }
    }

    public static void showMsg(@StringRes int resId, int duration) {
        if (resId != 0) {
            showMsg(App.getInstance().getString(resId), duration);
        }
    }

    public static void showMsg(@NonNull String msg) {
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    public static void showMsg(@NonNull String msg, int duration) {
        // Null or empty text is ignored before anything is posted.
        if (!TextUtils.isEmpty(msg)) {
            final String message = msg;
            final int d = duration;

            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (sToast == null) {
                        sToast = Toast.makeText(App.getInstance().getContext(), message, d);
                    }

                    // The reused toast keeps its earlier duration, so the duration is set again on
                    // every call.
                    sToast.setDuration(d);
                    sToast.setText(message);
                    sToast.show();
                }
            });
        }
    }
}
