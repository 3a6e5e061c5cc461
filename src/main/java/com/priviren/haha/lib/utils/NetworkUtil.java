/*
 * Reports the device's network connection as Wi-Fi or a 2G/3G/4G mobile class, its display name,
 * and the mobile operator taken from the subscriber ID. The single shared instance, once init is
 * called, registers a receiver for connectivity broadcasts. Each broadcast caches the latest
 * network info, the other network, the reason and the failover flag, recomputes the Wi-Fi flag,
 * and calls release on the OkHttpUtils instance. getNetworkInfo prefers that cached info and
 * otherwise asks ConnectivityManager directly, so queries also work before or without listening.
 * Some checks are static and take their own Context.
 */
package com.priviren.haha.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;

/**
 * Network工具类，可随时获取网络类型
 * 
 * 
 */
public class NetworkUtil {

    /**
     * Created on the first getInstance call and returned to every later one; the Context passed
     * that first time is the one it keeps.
     */
    private static NetworkUtil sInstance;
    private Context mContext;
    private ConnectivityBroadcastReceiver mReceiver;
    /**
     * Network info from the last connectivity broadcast; while it is null, getNetworkInfo asks
     * ConnectivityManager instead.
     */
    private NetworkInfo mListenedNetworkInfo;
    private NetworkInfo mOtherNetworkInfo;
    private boolean mIsFailOver;
    private String mReason;
    /**
     * Starts as UNKNOWN and is set to CONNECTED or NOT_CONNECTED by each broadcast; the code shown
     * reads it only in log messages.
     */
    private State mState;
    /**
     * Stops the receiver being registered or unregistered twice, and makes it ignore broadcasts
     * that arrive after stopListening.
     */
    private boolean mListening;
    /**
     * Cached Wi-Fi flag, filled by init and by each broadcast; it stays false until init runs.
     */
    private boolean mIsWifi = false;

    /** Network type is unknown */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    /** Class of broadly defined "2G" networks. */
    public static final int NETWORK_CLASS_2G = 1;
    /** Class of broadly defined "3G" networks. */
    public static final int NETWORK_CLASS_3G = 2;
    /** Class of broadly defined "4G" networks. */
    public static final int NETWORK_CLASS_4G = 3;
    /** Network type is unknown */
    public static final String NETWORK_CLASS_UNKNOWN_NAME = "UNKNOWN";
    /** Class of broadly defined "2G" networks. */
    public static final String NETWORK_CLASS_2G_NAME = "2G";
    /** Class of broadly defined "3G" networks. */
    public static final String NETWORK_CLASS_3G_NAME = "3G";
    
    public static final String NETWORK_CLASS_4G_NAME = "4G";

    public static final String NETWORK_CLASS_WIFI_NAME = "WIFI";

    /**
     * Wi-Fi uses 999 so it cannot clash with the mobile classes 0 to 3.
     */
    public static final int NETWORK_CLASS_WIFI = 999;
    
    public static final int PROVIDER_CHINA_MOBILE = 201; // 中国移动
    public static final int PROVIDER_CHINA_UNICOM = 202; // 中国联通
    public static final int PROVIDER_CHINA_TELECOM = 203; // 中国电信
    public static final int PROVIDER_UNKNOWN = 299; // 未知运营商
    

    /**
     * 获取移动网络类型
     * 
     * @return 0 未知网络； 1 2g 2 3g 3 4g
     */
    private static int getMobileNetworkClass(int networkType) {
        int ret = NETWORK_CLASS_UNKNOWN;
        // Maps a TelephonyManager subtype to a class, e.g. NETWORK_TYPE_HSPA gives 3G (2) and
        // NETWORK_TYPE_LTE gives 4G (3); any subtype not listed gives unknown (0).
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            ret = NETWORK_CLASS_2G;
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            ret = NETWORK_CLASS_3G;
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            ret = NETWORK_CLASS_4G;
            break;
        default:
            ret = NETWORK_CLASS_UNKNOWN;
        }
        return ret;
    }

    private NetworkUtil(Context ctx) {
        mContext = ctx;
        mState = State.UNKNOWN;
        mReceiver = new ConnectivityBroadcastReceiver();
    }

    /**
     * Takes a first Wi-Fi reading so isWifi is right before any broadcast arrives, then registers
     * the receiver.
     */
    public void init() {

        sInstance.mIsWifi = checkIsWifi(mContext);
        sInstance.startListening();
    }

    public static NetworkUtil getInstance(Context ctx) {

        if (sInstance == null) {
            sInstance = new NetworkUtil(ctx);
        }

        return sInstance;
    }

    public static boolean checkIsWifi(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr != null) {

            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Wi-Fi counts as on while it is connecting as well as when connected; no Wi-Fi info
            // or no service gives false.
            if(null != networkInfo && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }

        return false;
    }

    public static boolean CheckNetState(Context ctx) {
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // True only when there is an active network and it is available.
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前网络类型
     * 
     * @return 0 未知 999 wifi 3 4g 2 3g 1 2g
     * 
     */
    public int getNetworkType() {
        int netType = NETWORK_CLASS_UNKNOWN;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            // Wi-Fi gives 999; for mobile the subtype picks the class; any other connection type,
            // or no network at all, stays unknown (0).
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_CLASS_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = getMobileNetworkClass(networkInfo.getSubtype());
            }
        }
        return netType;
    }

    /**
     * 开始侦听网络状态
     * 
     */
    public synchronized void startListening() {
        if (!mListening) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, intentFilter);
            mListening = true;
        }
    }

    /**
     * 停止侦听网络状态
     * 
     */
    public synchronized void stopListening() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the cache makes getNetworkInfo query ConnectivityManager again; mIsWifi and
            // mState keep their last values.
            mListenedNetworkInfo = null;
            mOtherNetworkInfo = null;
            mIsFailOver = false;
            mReason = null;
            mListening = false;
        }
    }

    /**
     * 获取当前正在使用的网络连接
     * 
     * @return
     */
    public NetworkInfo getNetworkInfo() {
        NetworkInfo networkInfo;
        if (mListenedNetworkInfo != null) {
            networkInfo = mListenedNetworkInfo;
        } else {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        }

        return networkInfo;
    }

    /**
     * 获取其它类型的网络连接
     * 
     * @return
     */
    public NetworkInfo getOtherNetworkInfo() {
        // Filled only from broadcasts, so it is null before the first one and after stopListening.
        return mOtherNetworkInfo;
    }

    /**
     * 当前正在使用的网络连接是否故障切换到备用
     * 
     * @return
     */
    public boolean isFailover() {
        return mIsFailOver;
    }

    /**
     * 获取网络连接消息的原因
     * 
     * @return
     */
    public String getReason() {
        return mReason;
    }

    public enum State {
        UNKNOWN, CONNECTED, NOT_CONNECTED
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            DebugLog.d("网络消息过来了:"+action);
            // Other actions, and broadcasts still delivered after stopListening, are dropped
            // before any state changes.
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || !mListening) {
                DebugLog.d("onReceived() called with " + mState.toString() + " and " + intent);
                return;
            }

            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Every connectivity change, including a loss of connection, calls release on the
            // OkHttpUtils instance before the cached state is updated.
            OkHttpUtils.getInstance().release();
            if (noConnectivity) {
                mState = State.NOT_CONNECTED;
            } else {
                mState = State.CONNECTED;
            }

            // The intent extras overwrite every cached value, so each broadcast replaces the whole
            // previous snapshot; a missing extra becomes null or false.
            mListenedNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            mOtherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

            mReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            mIsFailOver = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

            DebugLog.d("onReceive(): mNetworkInfo=" + mListenedNetworkInfo + " mOtherNetworkInfo = "
                    + (mOtherNetworkInfo == null ? "[none]" : mOtherNetworkInfo + " noConn=" + noConnectivity) + " mState=" + mState.toString());
            
            DebugLog.d("哈哈哈哈:"+noConnectivity);

            // Wi-Fi is asked of ConnectivityManager again instead of being taken from the
            // broadcast's network info.
            mIsWifi = checkIsWifi(mContext);
        }
    }

    public boolean isWifi() {
        return mIsWifi;
    }

    public String getNetworkTypeName() {
        int networkType = getNetworkType();
        String name = NETWORK_CLASS_UNKNOWN_NAME;
        // Turns the class from getNetworkType into its name, e.g. 999 gives WIFI and 2 gives 3G;
        // any other value gives UNKNOWN.
        switch (networkType) {
        case NETWORK_CLASS_UNKNOWN:
            name = NETWORK_CLASS_UNKNOWN_NAME;
            break;
        case NETWORK_CLASS_2G:
            name = NETWORK_CLASS_2G_NAME;
            break;
        case NETWORK_CLASS_3G:
            name = NETWORK_CLASS_3G_NAME;
            break;
        case NETWORK_CLASS_4G:
            name = NETWORK_CLASS_4G_NAME;
            break;
        case NETWORK_CLASS_WIFI:
            name = NETWORK_CLASS_WIFI_NAME;
            break;
        default:
            name = NETWORK_CLASS_UNKNOWN_NAME;
        }
        return name;
    }
    
    public int getPhoneProvider() {
        String IMSI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception above, or a null or empty subscriber ID, leads to PROVIDER_UNKNOWN.
        if (TextUtils.isEmpty(IMSI)) {
            return PROVIDER_UNKNOWN;
        }
        // The five-digit prefix of the IMSI is its country and network code, which picks the
        // operator, e.g. one beginning 46001 gives PROVIDER_CHINA_UNICOM.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            // 中国移动
            return PROVIDER_CHINA_MOBILE;
        } else if (IMSI.startsWith("46001")) {
            // 中国联通
            return PROVIDER_CHINA_UNICOM;
        } else if (IMSI.startsWith("46003")) {
            // 中国电信
            return PROVIDER_CHINA_TELECOM;
        }
        return PROVIDER_UNKNOWN;
    }
}
