package com.netease.nim.uikit.custom;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Stand-in for the NetEase IM UI kit's default user-info provider. */
public class DefalutUserInfoProvider implements UserInfoProvider {
    public DefalutUserInfoProvider(Context context) {
    }
}
