/*
 * Thin wrapper around the Umeng MobclickAgent analytics library. init builds the configuration
 * from the application context, the app key and a channel, starts the agent and sets its debug
 * mode. The onEvent overloads record an event by id, with an optional single tag or a map of
 * values, using the application context. onResume and onPause forward the calling screen's
 * context.
 */
package com.welletor.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.welletor.app.app.App;

import java.util.Map;

public class UMHelper {
    public static void init(boolean isDebug, String channel) {
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig
            (App.getInstance().getContext(), "YOUR_UMENG_APP_KEY", channel);
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.setDebugMode(isDebug);
    }

    public static void onEvent(String eventId, String tag) {
        MobclickAgent.onEvent(App.getInstance().getContext(), eventId, tag);
    }

    public static void onEvent(String eventId, Map<String, String> values) {
        MobclickAgent.onEvent(App.getInstance().getContext(), eventId, values);
    }

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getInstance().getContext(), eventId);
    }

    /**
     * Uses the caller's context, not the application context; pair each call with onPause on the
     * same screen.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
