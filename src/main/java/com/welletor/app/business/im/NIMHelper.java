/*
 * Sets up the NIM instant-messaging SDK and ties it to the app's own user state and screens. init
 * registers push handling first, then starts the client with credentials built from UserStatus and
 * options assembled by getOptions. NIMClient.init runs in every process that calls init, but the
 * UI kit, filters, observers and the locale receiver are set up only in the main process. relogin
 * repeats only the client start. The static localeReceiver, the messageNotifierCustomization and
 * the status bar config kept in UserPreferences and DemoCache are the state these helpers share.
 */
package com.welletor.app.business.im;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.priviren.haha.lib.utils.DebugLog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.SessionTopClick;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.custom.DefalutUserInfoProvider;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.umeng.socialize.utils.ContextUtil;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.DemoCache;
import com.welletor.app.business.im.avchat.AVChatProfile;
import com.welletor.app.business.im.avchat.activity.AVChatActivity;
import com.welletor.app.business.im.avchat.receiver.PhoneCallStateObserver;
import com.welletor.app.business.push.DemoMixPushMessageHandler;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.patient.detail.RecordHelper;

import java.util.Map;

/**
 * 网易云信Sdk
 */

public class NIMHelper {


    /**
     * Log tag, also used when an incoming call is rejected.
     */
    public static final String TAG = "NIMHelper";

    /**
     * SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
     */
    public static final void init(Context context) {

        //小米推送时，注册推送服务，必须在这里注册
        NIMPushClient.registerMiPush(context, "fp001", "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");
        NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());

        // getLoginInfo returns null when there is no user or token, and the client then starts
        // without auto-login.
        NIMClient.init(context, getLoginInfo(), getOptions(context));

        // 以下逻辑只在主进程初始化时执行
        if (isMainProcess(context)) {

            // init pinyin
            PinYin.init(context);
            PinYin.validate();


            // 初始化UIKit模块
            NimUIKit.init(context);


            // 会话窗口的定制初始化。
            SessionHelper.init();


            // 注册通知消息过滤器
            registerIMMessageFilter();


            // 初始化消息提醒
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

            // 注册网络通话来电
            enableAVChat();

            // 注册语言变化监听
            registerLocaleReceiver(context, true);

            // Custom notifications are only logged at debug level, and the true flag registers the
            // observer.
            NIMClient.getService(MsgServiceObserve.class)
                    .observeCustomNotification(new Observer<CustomNotification>() {


                        @Override
                        public void onEvent(CustomNotification message) {
                            DebugLog.d("message:" + message.getContent());
                        }

                    }, true);

            // 被其他端踢下线时打开登录页，提示被踢出
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode status) {
                    // Any other status is ignored. On a kickout the local session is cleared
                    // first, and then the login screen is started from the app-wide context.
                    if (status == StatusCode.KICKOUT) {
                        UserStatus.getInstance().logout();
                        LoginActivity.start(DemoCache.getContext(), true);
                    }
                }
            }, true);

            // Wires the session header's two actions to RecordHelper: one loads patient details by
            // id, and the other updates the order status for a discussion id.
            SessionTopClick.getInstance().setTopViewClick(new SessionTopClick.SessionTopViewClick() {

                @Override
                public void patientDetail(String patientId) {
                    RecordHelper.getPatientDetail(patientId);
                }

                @Override
                public void end(String discussionId) {
                    RecordHelper.updateOrderStatus(discussionId);
                }
            });




        }
    }

    /**
     * 账号重新登录
     */
    public static void relogin(Context context) {
        // Only NIMClient.init runs again, with credentials and options rebuilt from the current
        // UserStatus. None of the main-process setup in init is repeated, so no observer is
        // registered a second time.
        NIMClient.init(context, getLoginInfo(), getOptions(context));
    }

    /**
     * Builds credentials from the stored user id and token and returns null unless both are
     * non-empty. For example, user_id 42 with token "abc" gives account "42", while missing user
     * info leaves the account empty and yields null.
     */
    private static LoginInfo getLoginInfo() {
        String account = "";
        if (UserStatus.getInstance().getUserInfo() != null) {
            // user_id is an int, so String.valueOf never gives an empty string; the account stays
            // empty only when there is no user info.
            account = String.valueOf(UserStatus.getInstance().getUserInfo().user_id);
        }
        String token = UserStatus.getInstance().getToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // The cached account is lowercased while LoginInfo gets it unchanged, which is the
            // same text for a numeric id.
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Assembles the SDK options: the notification config, a storage root on external storage, the
     * database key, attachment preloading and thumbnail size, the user info provider, the notifier
     * texts and read receipts.
     */
    private static SDKOptions getOptions(Context context) {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
        initStatusBarNotificationConfig(options);

        // 配置 APP 保存图片/语音/文件/log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + ContextUtil.getPackageName() + "/nim";
        // Data goes to the external storage root, then the package name, then nim; a package
        // com.example.app gives .../com.example.app/nim.
        options.sdkStorageRootPath = sdkPath;

        // 本地数据库加密密钥
        options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();



        // 用户信息提供者
        options.userInfoProvider = new DefalutUserInfoProvider(context);
        // This static field is initialized when the class loads, so it is already non-null when
        // init or relogin reaches here.
        options.messageNotifierCustomization = messageNotifierCustomization;
        // 开启消息已读回执
        options.sessionReadAck = true;

        return options;
    }

    /**
     * The user's saved settings win, except for the entrance activity and folding, which always
     * come from the app defaults. The merged config is stored again.
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 应用的状态栏配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();


        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // With no saved config the app defaults are used as they are. Otherwise the saved object
        // is edited in place, so its other saved fields, such as sound or LED timings, are kept.
        if (userConfig == null) {
            userConfig = config;
        } else {
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
        }

        // 保存应用的状态栏配置
        UserPreferences.setStatusConfig(userConfig);

        // SDK statusBarNotificationConfig 生效
        options.statusBarNotificationConfig = userConfig;
    }


    // 这里开发者可以自定义该应用初始的 StatusBarNotificationConfig
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        // Builds a fresh default config and also caches it in DemoCache, so each getOptions call
        // replaces that cached object.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.welletor.app/raw/msg";
        // The green LED blinks 1000 ms on and 1500 ms off.
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        DemoCache.setNotificationConfig(config);
        return config;
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @return
     */
    public static boolean isMainProcess(Context context) {
        // The main process carries the bare package name, while extra processes add a suffix such
        // as ":remote", so only the main process gives an exact match.
        String packageName = ContextUtil.getPackageName();
        String processName = getProcessName(context);
        return packageName.equals(processName);
    }

    /**
     * Finds the name of the current process by matching its pid against the running app processes.
     * It retries every 100 ms until a non-empty name turns up and does not return before then.
     */
    public static final String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    // Scanning stops at the first pid match.
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // An interrupt is only printed, and the loop goes on.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Registers a filter that drops a message only when the ignore preference is on and the
     * message has an attachment. It drops team updates that touch the icon and any AV chat
     * attachment; every other message passes.
     */
    private static void registerIMMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (UserPreferences.getMsgIgnore() && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        // One ICON entry among the updated fields is enough to drop the whole
                        // update, so a change of name and icon together is ignored.
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        return true;
                    }
                }

                return false;
            }
        });
    }


    /**
     * Created once at class load and handed to the SDK by getOptions on each init or relogin.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };


    /**
     * The incoming-call observer is always registered here, never removed.
     */
    private static void enableAVChat() {
        registerAVChatIncomingCallObserver(true);

    }


    /**
     * On each incoming call the extra payload is logged. If the phone's own call state is not
     * idle, the call is refused at once; otherwise it is marked as in progress in AVChatProfile
     * and handed to AVChatActivity.
     */
    private static void registerAVChatIncomingCallObserver(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                String extra = data.getExtra();
                Log.e("Extra", "Extra Message->" + extra);
                if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE) {
                    // 有电话将挂断
                    LogUtil.i(NIMHelper.TAG, "reject incoming call data =" + data.toString() + " as local phone is not idle");
                    // Sends a control command with no extra data and returns, so no call screen
                    // opens.
                    AVChatManager.getInstance().sendControlCommand((byte) 9, null);
                    return;
                }

                // 有网络来电打开AVChatActivity
                AVChatProfile.getInstance().setAVChatting(true);
                // The chatting flag is set before launch, so it is already true when
                // AVChatActivity starts.
                AVChatActivity.launch(DemoCache.getContext(), data, 0);
            }
        }, register);
    }


    /**
     * With register true, the SDK strings are refreshed once at once, and localeReceiver then
     * keeps them in step with later locale changes. With false it only unregisters, which on
     * Android needs an earlier registration of the same receiver.
     */
    private static void registerLocaleReceiver(Context context, boolean register) {
        if (register) {
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            context.registerReceiver(localeReceiver, filter);
        } else {
            context.unregisterReceiver(localeReceiver);
        }
    }


    /**
     * One static receiver serves both registering and unregistering, so both calls pass this same
     * instance.
     */
    private static BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };

    /**
     * Copies localized status bar texts from the app resources into a new NimStrings and pushes
     * them to the SDK, so notification texts follow the current locale.
     */
    private static void updateLocale() {
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = App.getInstance().getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = App.getInstance().getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = App.getInstance().getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = App.getInstance().getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = App.getInstance().getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = App.getInstance().getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = App.getInstance().getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = App.getInstance().getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = App.getInstance().getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = App.getInstance().getString(R.string.nim_status_bar_video_message);

        strings.status_bar_hidden_message_content = App.getInstance().getString(R.string.nim_status_bar_hidden_msg_content);

        NIMClient.updateStrings(strings);
    }

}
