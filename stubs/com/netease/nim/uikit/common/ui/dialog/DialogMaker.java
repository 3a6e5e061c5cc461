package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the NetEase IM UI kit's progress dialog helper: one dialog at a time. */
public class DialogMaker {
    private static ProgressDialog sDialog;

    public static ProgressDialog showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.show();
        return sDialog;
    }

    public static void dismissProgressDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
