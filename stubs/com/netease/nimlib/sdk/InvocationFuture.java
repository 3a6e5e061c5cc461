package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's pending request: the stand-in's requests are done at once, so
 * the callback hears their result as soon as it is set.
 */
public class InvocationFuture<T> {
    private final T mResult;

    public InvocationFuture(T result) {
        mResult = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        // Only onSuccess runs here; the SDK's requests can also end in onFailed.
        if (callback != null) {
            callback.onSuccess(mResult);
        }
    }
}
