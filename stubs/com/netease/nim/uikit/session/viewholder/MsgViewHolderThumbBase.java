package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

/** Stand-in for the NetEase IM UI kit's picture-message view: the largest thumbnail edge. */
public class MsgViewHolderThumbBase {
    /** Half the screen width, in pixels. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
