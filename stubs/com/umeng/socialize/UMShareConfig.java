package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's share settings (authorisation, edit page, Weibo login); the
 * stand-in shares through the system share sheet, which has none of them.
 */
public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        return this;
    }
}
