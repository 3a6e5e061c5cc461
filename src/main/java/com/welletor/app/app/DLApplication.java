/*
 * Installs multidex, publishes the application context statically, and in onCreate initialises
 * networking, image loading, share SDK settings, analytics and IM helpers in sequence. Share
 * platform credentials are registered by the instance initializer, before onCreate runs.
 */
package com.welletor.app.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.priviren.haha.lib.image.ImgHelper;
import com.priviren.haha.lib.utils.DebugLog;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.utils.ContextUtil;
import com.welletor.app.business.im.NIMHelper;
import com.welletor.app.business.network.DLNetworkHelper;
import com.welletor.app.utils.UMHelper;

public class DLApplication extends Application {

    static private Context sContext;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so secondary dex files are loadable before onCreate touches
        // any other class.
        MultiDex.install(this);
    }
    public static Context getContext()
    {
        return sContext;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before App.getInstance().getChannel() below, because App resolves its context
        // through getContext().
        sContext = this;
        DemoCache.setContext(sContext);

        DLNetworkHelper.init(this);
        ImgHelper.init(this);

        UMShareAPI mShareAPI;
        SocializeConstants.APPKEY = "YOUR_UMENG_APP_KEY";
        mShareAPI = UMShareAPI.get(this);

        /*   友盟参数设置*/
        UMShareConfig config = new UMShareConfig();
        //是否需要提前授权
        config.isNeedAuthOnGetUserInfo(false);
        //是否打开分享编辑页
        config.isOpenShareEditActivity(false);
        //新浪授权方式
        config.setSinaAuthType(2);
        com.umeng.socialize.Config.DEBUG = false;
        mShareAPI.setShareConfig(config);


        UMHelper.init(DebugLog.isDebuggable, App.getInstance().getChannel());
        ContextUtil.setContext(this);
        //云信相关
        NIMHelper.init(sContext);

    }

    {
        //第三方分享平台配置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The initializer runs during construction, so these platform settings exist before
        // attachBaseContext and onCreate.
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "sns.whalecloud.com");
    }

}
