package com.welletor.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** What a user does to a list in the tests: drag it down or up, tap a row, read a row. */
public final class ListGestures {

    /** Drags a finger over the view: down (dy > 0) pulls to refresh, up (dy < 0) scrolls to the end. */
    public static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Downward drags start 10 px below the top and upward ones 10 px above the bottom, so the
        // full distance stays inside the view.
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms apart; for dy = 200 each step is 10 px and the last move lands at t +
        // 200.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the row at the list position (headers count). */
    public static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The row on screen, or, when it is scrolled off, the view the list's adapter makes for it. */
    public static View row(ListView list, int position) {
        // getChildAt counts from the first visible row and returns null for a row off screen.
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        // The adapter from getAdapter includes header rows, so positions match performItemClick's;
        // this view is not attached to the list.
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    public static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
