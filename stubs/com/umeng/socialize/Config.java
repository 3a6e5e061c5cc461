package com.umeng.socialize;

/** Stand-in for the Umeng share SDK's debug switch. */
public class Config {
    public static boolean DEBUG = false;
}
