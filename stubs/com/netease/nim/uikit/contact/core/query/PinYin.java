package com.netease.nim.uikit.contact.core.query;

import android.content.Context;

/**
 * Stand-in for the NetEase IM UI kit's pinyin table, which its contact search loads. The stand-in
 * kit has no contact search, so there is no table to load.
 */
public class PinYin {
    public static void init(Context context) {
    }

    public static boolean validate() {
        return true;
    }
}
