/*
 * Shows, hides, toggles or queries the soft keyboard through the system InputMethodManager, aimed
 * either at a given view or at the view that has focus in an activity.
 */
package com.priviren.haha.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    public static void toggleSoftInput(Context ctx) {

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Show flags 0 with HIDE_NOT_ALWAYS: the keyboard opens if it is hidden, and closes if it
        // was not opened with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     * <p/>
     * 注意：这里的view是当前用户操作的控件，系统会检测view所在的维护，知道弹出键盘应该在哪个activity
     *
     * @param v
     * @return
     */
    public static boolean showSoftInput(View v) {

        final InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_IMPLICIT asks for the keyboard without an explicit user request; the manager's
        // result is passed back unchanged.
        return manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean showSoftInput(Activity a) {

        // With no focused view there is nothing to attach the keyboard to, so false is returned
        // without calling the manager.
        View view = a.getCurrentFocus();
        if (view != null) {
            final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        return false;
    }


    /**
     * 隐藏键盘
     * <p/>
     * 注意：这里的view是当前用户操作的控件，系统会检测view所在的维护，知道隐藏键盘应该在哪个activity
     *
     * @param v
     * @return
     */
    public static boolean hideSoftInput(View v) {

        final InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the view's window token rather than on the view itself.
        return manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean hideSoftInput(Activity a) {

        if (a.getCurrentFocus() != null) {
            final InputMethodManager manager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }

        return false;
    }

    public static boolean isActive(Context ctx) {
        final InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Reports whether any view is currently active in the input method, not one particular
        // view.
        return manager.isActive();
    }

}
