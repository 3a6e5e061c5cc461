package com.netease.nimlib.sdk.uinfo;

/** Stand-in for the NetEase IM SDK's source of user names and avatars (nothing asks it here). */
public interface UserInfoProvider {
}
