/*
 * An activity with an empty body, inheriting only the platform Activity behavior.
 */
package com.welletor.app.wxapi;

import android.app.Activity;

public class WXPayEntryActivity extends Activity {}
