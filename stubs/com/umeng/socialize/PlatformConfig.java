package com.umeng.socialize;

/** Stand-in for the Umeng share SDK's platform keys: no platform can be reached here, so none is kept. */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
