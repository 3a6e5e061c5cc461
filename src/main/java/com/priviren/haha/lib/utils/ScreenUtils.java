/*
 * Reads a context's display metrics to convert dp to pixels and to give the screen size.
 */
package com.priviren.haha.lib.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 rounds the result: 5 dp at density 1.5 is 7.5, which gives 8.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
