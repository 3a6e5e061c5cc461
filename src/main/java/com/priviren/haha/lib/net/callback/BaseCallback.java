/*
 * Defines the callback a request reports to. Start, progress, failure and finish hooks do nothing
 * by default, while subclasses must supply parseNetworkResponse to turn an OkHttp Response into T,
 * and onSuccess to receive it. Failures pass through onFailedHandler, which adds debug logging
 * before calling onFailed.
 */
package com.priviren.haha.lib.net.callback;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;

import okhttp3.Response;

public abstract class BaseCallback<T> {

    /**
     * Shared no-op callback whose parse step hands back the raw Response unchanged.
     */
    public static final BaseCallback CALLBACK_DEFAULT = new BaseCallback() {
        @Override
        public void onSuccess(boolean isFromCache, Object o, BaseRequest request) {

        }

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return response;
        }
    };

    public void onStart(BaseRequest request) {

    }

    public void onFailedHandler(boolean isFromCache, int HttpStatus, BaseRequest request, Exception e) {
        // Stack traces are printed only in debug mode and only when an exception is present.
        if (OkHttpUtils.getInstance().isDebug() && e != null) {
            e.printStackTrace();
        }
        onFailed(isFromCache, request, e);
    }

    public void onFailed(boolean isFromCache, BaseRequest request, Exception exception) {
    }

    public void onFinish(boolean isFromCache, T t, BaseRequest request, Exception e) {

    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }


    public abstract void onSuccess(boolean isFromCache, T t, BaseRequest request);


    public abstract T parseNetworkResponse(Response response) throws Exception;


}
