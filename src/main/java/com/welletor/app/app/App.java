/*
 * Provides one eagerly created, process-wide holder for a main-thread Handler, a shared
 * TaskExecutor, and lazily cached device values: IMEI, channel, screen height and a preferences
 * helper. All context and resource helpers resolve through DLApplication.getContext(), so they
 * only work after the Application's onCreate has stored that context. Cached values are fetched on
 * first use and kept until a setter replaces them.
 */
package com.welletor.app.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.priviren.haha.lib.utils.ChannelUtil;
import com.priviren.haha.lib.utils.DeviceUtil;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.priviren.haha.lib.utils.SpHelper;
import com.welletor.app.business.async.TaskExecutor;

/**
 * 全局的一些工具
 */
public class App {


    /**
     * Created when the class loads; the constructor is still public, so any extra instance gets
     * its own handler and executor.
     */
    private static App ourInstance = new App();

    private Handler handler;

    private TaskExecutor taskExecutor;

    private String mImei;

    private String mChannel;

    private int screenHeight;

    private SpHelper spHelper;


    public static App getInstance() {
        return ourInstance;
    }

    public App() {
        // Bound to the main looper, so posted work runs on the UI thread whichever thread first
        // loads this class.
        handler = new Handler(Looper.getMainLooper());
        taskExecutor = new TaskExecutor();
    }

    public String getImei() {

        // A null or empty cache triggers another lookup, so an empty result is fetched again on
        // every call.
        if (TextUtils.isEmpty(mImei)) {
            mImei = DeviceUtil.getIMEI(App.getInstance().getContext());
        }
        return mImei;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = ChannelUtil.getChannel(getContext());
        }
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public int getScreenHeight() {
        // Zero means not yet measured, so setScreenHeight(0) makes the next call measure again.
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getHeight(getContext());
        }
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    /**
     * Not cached, unlike the height, so ScreenUtils is asked on each call.
     */
    public int getScreenWidth() {
        return ScreenUtils.getWidth(App.getInstance().getContext());
    }

    public Handler getHandler() {

        return handler;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public Context getContext() {
        // Null until DLApplication.onCreate stores the application context; every context-based
        // helper here depends on that order.
        return DLApplication.getContext();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    public SpHelper getSpHelper() {
        if (spHelper == null) {
            // Built on first use with the preference name "vertigo" and reused afterwards.
            spHelper = new SpHelper(getContext(), "vertigo");
        }

        return spHelper;
    }


    public Resources getResources() {
        return getContext().getResources();
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    public ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(getContext(), id);
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

}
