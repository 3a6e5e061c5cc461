package com.priviren.haha.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priviren.haha.lib.net.convert.JsonConvert;
import com.priviren.haha.lib.net.request.DeleteRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.net.request.PostRequest;
import com.priviren.haha.lib.net.verifier.DefaultHostnameVerifier;
import com.priviren.haha.lib.utils.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One okhttp3 client for the whole process: relative urls are joined to the base url, and the
 * headers added here go with every request.
 */
public class OkHttpUtils {

    /**
     * Holds the application context only, so no Activity is kept alive.
     */
    private static Context sContext;
    private static OkHttpUtils sInstance;

    /**
     * Shared by every request, so connections are pooled: 15 s to connect, 30 s between reads.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .hostnameVerifier(new DefaultHostnameVerifier())
            .build();
    /**
     * Bound to the main looper, so everything posted here runs on the main thread whatever thread
     * posts it.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final JsonConvert mConvert = new JsonConvert();
    /**
     * Insertion-ordered and guarded by this object's lock through addHeader and getHeaders.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * Empty until setBaseUrl, so relative urls pass through unchanged.
     */
    private String mBaseUrl = "";
    private boolean mDebug;

    /**
     * Must run before the first request and before CacheManager is used.
     */
    public static void init(Context ctx) {
        // The application context outlives the caller, so an Activity may be passed.
        sContext = ctx.getApplicationContext();
        NetworkUtil.getInstance(sContext).init();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkHttpUtils setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * Absolute urls stay as they are; the others are paths under the base url.
     */
    public String getUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : mBaseUrl + url;
    }

    public OkHttpUtils setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Sent with every later request; adding a name again replaces its value.
     */
    public synchronized void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public synchronized Map<String, String> getHeaders() {
        // A copy, so callers iterate without the lock while headers keep changing.
        return new LinkedHashMap<>(mHeaders);
    }

    public JsonConvert getConvert() {
        return mConvert;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Drops the pooled connections, which may belong to a network that is gone.
     */
    public void release() {
        mClient.connectionPool().evictAll();
    }
}
