package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK's share image (a drawable or a URL); the system share sheet takes text only. */
public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
