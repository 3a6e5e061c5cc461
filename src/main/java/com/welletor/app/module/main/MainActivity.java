/*
 * Hosts the app's four main tabs as fragments, showing or hiding them by the IMainView tags and
 * keeping the bottom bar's selection in step. On creation it registers tab clicks, opens the
 * knowledge tab, requests runtime permissions and passes notification extras to SchemeHelper; new
 * intents get the same extras handling. It also waits for the IM SDK's login data sync before
 * sending the do-not-disturb settings. While logged in, it asks MainPresenter for badge counts on
 * every resume. Static fields record whether an instance is live, so start() can send notification
 * extras either into the running screen or through the ad screen first.
 */
package com.welletor.app.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.priviren.haha.lib.utils.DebugLog;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.knowleage.Badge;
import com.welletor.app.business.user.UserPreferences;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.home.HomeFragment;
import com.welletor.app.module.im.ImFragment;
import com.welletor.app.module.knowledge.KnowledgeFragment;
import com.welletor.app.module.user.UserFragment;
import com.welletor.app.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 主界面
 */
public class MainActivity extends BaseMVPActivity<IMainView, MainPresenter> implements View.OnClickListener, IMainView {

    private static final int REQUEST_CODE_NORMAL = 1;
    private static final int REQUEST_CODE_ADVANCED = 2;

    /**
     * Tag of the tab now shown. It is empty until the first replaceFragment call, which is why
     * that first switch has no previous fragment to hide.
     */
    private String mCurrentTag = "";
    /**
     * Set true in onResume and false in onDestroy. start() reads it to decide whether a main
     * screen is already running.
     */
    public static boolean isStart = false;

    /**
     * Time of the last back press that showed the exit hint. It starts at zero, so the first press
     * always shows the hint.
     */
    private long onBackTimeStamp;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Points at the most recently resumed instance and is cleared in onDestroy.
     */
    public static Activity sActivity;

    /**
     * Set on each creation so start() can reach a live instance without holding a destroyed one in
     * memory.
     */
    private static WeakReference<Activity> sMainActivity;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        sMainActivity = new WeakReference<Activity>(this);
        getViewFinder().onClick(this,
                R.id.main_rl_home,
                R.id.main_rl_im,
                R.id.main_rl_knowledge,
                R.id.main_rl_user);
        // Knowledge is the default tab. On recreation the fragment manager may already hold a
        // restored fragment under this tag, and replaceFragment then reuses it instead of adding a
        // second one.
        replaceFragment(IMainView.KNOWLEDGE);

        requestBasicPermission();

        parseIntent();
    }

    /**
     * 通知栏消息 intent 处理
     */
    private void parseIntent() {
        // Only intents with extras carry a notification or jump target; a plain launch skips
        // SchemeHelper.
        if (getIntent().getExtras() != null) {
            DebugLog.d("哈哈哈  到这里来了");
            SchemeHelper.startIntent(this, getIntent());
        }

        // 等待同步数据完成
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
                // Runs later, once sync finishes: it applies the settings and closes the progress
                // dialog opened below.
                syncPushNoDisturb(UserPreferences.getStatusConfig());
                DialogMaker.dismissProgressDialog();
            }
        });
        LogUtil.i(TAG, "sync completed = " + syncCompleted);
        // If sync is not done yet, a progress dialog that ignores outside touches covers the
        // screen until the observer above closes it. Otherwise the settings are applied at once.
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        } else {
            syncPushNoDisturb(UserPreferences.getStatusConfig());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() inside parseIntent return the new intent. Without it, the
        // extras of the intent that first created the activity would be handled again.
        setIntent(intent);
        parseIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rl_home://首页
                replaceFragment(IMainView.HOME);
                break;
            case R.id.main_rl_knowledge://知识库
                replaceFragment(IMainView.KNOWLEDGE);
                break;
            case R.id.main_rl_im://跟医生聊聊
                replaceFragment(IMainView.IM);
                break;
            case R.id.main_rl_user://我的
                replaceFragment(IMainView.USER);
                break;
        }
    }

    /**
     * 切换 Fragment
     */
    public void replaceFragment(String tag) {
        // Selecting the tab already shown does nothing.
        if (mCurrentTag.equals(tag))
            return;

        updateBottomTab(tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment the manager already holds under this tag, whether restored by the system or
        // added earlier, is reused. A new one is built only when none exists.
        if (fragment == null) { //判断fragment 是否之前已经被加入到FragmentManager 管理器上
            fragment = getFragmentByTag(tag);
        } else {
            DebugLog.d("找到：" + tag + " 的fragment");
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous tab is hidden rather than removed, so its fragment and state survive for
        // the next switch. This is skipped on the first call, when no tab is current.
        if (!TextUtils.isEmpty(mCurrentTag) && fragmentManager.findFragmentByTag(mCurrentTag) != null)
            transaction.hide(fragmentManager.findFragmentByTag(mCurrentTag));

        // A fragment that is already added is only shown again, because adding it a second time
        // would throw.
        if (fragment.isAdded())
            transaction.show(fragment);
        else
            transaction.add(R.id.main_fl_content, fragment, tag);

        // onBackPressed below never calls the superclass, so the back key does not pop these
        // entries.
        transaction.addToBackStack(null);
        transaction.commit();
        // Updated only after the transaction is committed, so the hide step above still refers to
        // the previous tab.
        mCurrentTag = tag;
    }

    /**
     * 更新底部选中TAB
     */
    private void updateBottomTab(String tag) {
        // Selects the new tab's view and clears the other three. For example, with IM, main_rl_im
        // is selected and home, knowledge and user are deselected.
        int selectId = getResourceId(tag);
        findViewById(selectId).setSelected(true);
        if (selectId != R.id.main_rl_home)
            findViewById(R.id.main_rl_home).setSelected(false);
        if (selectId != R.id.main_rl_knowledge)
            findViewById(R.id.main_rl_knowledge).setSelected(false);
        if (selectId != R.id.main_rl_im)
            findViewById(R.id.main_rl_im).setSelected(false);
        if (selectId != R.id.main_rl_user)
            findViewById(R.id.main_rl_user).setSelected(false);
    }

    /**
     * Maps a tag to its tab view id. Any tag other than home, knowledge or im, including null,
     * falls through to the user tab.
     */
    public int getResourceId(String tag) {
        return (HOME.equals(tag)) ? R.id.main_rl_home : (KNOWLEDGE.equals(tag)) ? R.id.main_rl_knowledge : (IM.equals(tag)) ?
                R.id.main_rl_im : R.id.main_rl_user;
    }

    /**
     * 根据TAG 获取fragment
     */
    private Fragment getFragmentByTag(String tag) {
        Fragment fragment;
        // Uses the same fall-through as getResourceId: any unrecognised tag creates a
        // UserFragment.
        if (tag.equals(HOME))
            fragment = new HomeFragment();
        else if (tag.equals(IM))
            fragment = new ImFragment();
        else if (tag.equals(KNOWLEDGE))
            fragment = new KnowledgeFragment();
        else
            fragment = new UserFragment();

        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a tab has been shown; onRestoreInstanceState reads it back under the
        // same key.
        if (!TextUtils.isEmpty(mCurrentTag))
            outState.putString("main_tab_tag", mCurrentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String tag = savedInstanceState.getString("main_tab_tag");
            // By this point onCreateExecute has already set the knowledge tab, so restoring
            // knowledge is a no-op and any other saved tab is switched to.
            replaceFragment(tag);
        }
    }

    /**
     * 同步免打扰设置到服务器
     */
    private void syncPushNoDisturb(StatusBarNotificationConfig staConfig) {
        // 先本地判断一次，排除重复设置
        boolean isNoDisbConfigExist = NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist();
        // Sends the do-not-disturb window only when the push service has none yet and the local
        // config turns it on. A null config or a disabled toggle sends nothing.
        if (!isNoDisbConfigExist && staConfig != null && staConfig.downTimeToggle) {
            NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(staConfig.downTimeToggle,
                    staConfig.downTimeBegin, staConfig.downTimeEnd);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStart = true;
        MainActivity.sActivity = this;
        // Finishes when the user is no longer logged in, so coming back after logout closes this
        // screen. Otherwise badge counts are refreshed on every resume.
        if (!UserStatus.getInstance().isLogin()) {
            finish();
        } else {
            getPresenter().getBadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;
        sActivity = null;
    }

    /**
     * Requested together at creation under BASIC_PERMISSION_REQUEST_CODE.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Must equal the value in the annotations below, so the permission library routes results to
     * those methods.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to the permission library, which calls the annotated success or
        // failure method for the matching request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * Denial and never-ask-again are handled the same way: a toast, then a log of the result.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastUtil.showMsg("未全部授权，部分功能可能无法正常运行！");
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. A first press, or one more than 3 s after the last
        // hint, shows the hint and stores the time. For example, presses at 10000 and 11500 finish
        // the activity, while presses at 10000 and 14000 show the hint twice.
        if (System.currentTimeMillis() - onBackTimeStamp > 3000) {
            ToastUtil.showMsg(R.string.main_click_exit, Toast.LENGTH_SHORT);
            this.onBackTimeStamp = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Handles notification extras from outside this activity. If a main screen is running, the
     * extras go straight to SchemeHelper: through the live instance when its weak reference still
     * holds it, otherwise through the application context. If none is running, the ad screen is
     * started with the extras. FLAG_ACTIVITY_NEW_TASK is set because the given context may not be
     * an activity, and a non-activity context cannot start one without it.
     */
    public static void start(Context context, Bundle extras) {
        if (isStart) {
            if (sMainActivity != null && sMainActivity.get() != null) {
                DebugLog.d("mainActivity");
                SchemeHelper.startIntent(sMainActivity.get(), new Intent().putExtras(extras));
            } else {
                DebugLog.d("mainActivity:context");
                SchemeHelper.startIntent(App.getInstance().getContext(), new Intent().putExtras(extras));
            }
        } else {
            DebugLog.d("mainActivity:ad");
            Intent intent = new Intent(context, AdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    @Override
    public void refreshBadge(Badge data) {
        // Skipped while the user tab is shown. The red dot is visible only for a notification
        // count above zero; otherwise it is made invisible but keeps its space.
        if (data != null && !MainActivity.USER.equals(mCurrentTag)) {
            findViewById(R.id.main_iv_userRedDot).setVisibility((data.notifications > 0) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
