/*
 * Holds one request's url, params and cache mode, and runs it asynchronously on the shared okhttp3
 * client, with a cache keyed by the resolved url plus the params. execute builds the request from
 * the common headers and the subclass's build, may answer from the cache first, then enqueues the
 * call. Every outcome, live or cached, passes through deliver, which posts onSuccess or
 * onFailedHandler and then onFinish to the main thread. R is the subclass type, so the setters
 * chain without casts.
 */
package com.priviren.haha.lib.net.request;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.cache.CacheEntity;
import com.priviren.haha.lib.net.cache.CacheManager;
import com.priviren.haha.lib.net.cache.CacheMode;
import com.priviren.haha.lib.net.callback.BaseCallback;
import com.priviren.haha.lib.net.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: its params, then execute, which calls back onStart, then onSuccess or onFailed,
 * then onFinish, the last ones on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private CacheMode cacheMode = CacheMode.DEFAULT;

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * Putting a key again replaces its value and keeps the key's first position.
     */
    public R param(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    /**
     * DEFAULT neither reads nor writes the cache; the others keep the body of each success under
     * the url and its params.
     */
    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    /**
     * Resolved on each call, so the base url that is current when execute runs is the one used.
     */
    public String getUrl() {
        return OkHttpUtils.getInstance().getUrl(url);
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * Sets the method, url and body on a builder that already holds the common headers.
     */
    protected abstract Request.Builder build(Request.Builder builder);

    /**
     * Only plain params go in; file params are handled by PostRequest's multipart body.
     */
    protected RequestBody formBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
            body.add(p.getKey(), p.getValue());
        }
        return body.build();
    }

    public <E> void execute(BaseCallback<E> callback) {
        final BaseCallback<E> cb = callback != null ? callback : BaseCallback.CALLBACK_DEFAULT;
        // Runs synchronously on the calling thread before the request is built; the later
        // callbacks arrive on the main thread.
        cb.onStart(this);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : OkHttpUtils.getInstance().getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        final Request request = build(builder).build();
        final String cacheKey = getUrl() + params.urlParams;
        final CacheEntity<Object> cache = cacheMode == CacheMode.DEFAULT ? null : CacheManager.INSTANCE.get(cacheKey);
        // On a hit, IF_NONE_CACHE_REQUEST answers from the cache alone, while
        // FIRST_CACHE_THEN_REQUEST answers from it and still goes to the network, so the callback
        // can run twice.
        if (cache != null && (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST)) {
            fromCache(cb, request, cache);
            if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                return;
            }
        }
        OkHttpUtils.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors carry status -1.
                failed(cb, request, -1, e, cache);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failed(cb, request, response.code(), new IOException("HTTP " + response.code()), cache);
                    } else if (cacheMode == CacheMode.DEFAULT) {
                        deliver(cb, false, cb.parseNetworkResponse(response), 0, null);
                    } else {
                        // The body is read once into a string so that it can be parsed through a
                        // rebuilt response and also stored.
                        String body = response.body().string();
                        E t = cb.parseNetworkResponse(withBody(request, body));
                        // Stored only after parsing succeeds, and it replaces any older entry
                        // under the key.
                        CacheManager.INSTANCE.replace(cacheKey, new CacheEntity<Object>(body));
                        deliver(cb, false, t, 0, null);
                    }
                } catch (Exception e) {
                    // Read or parse errors count as failures under the response's HTTP code, and
                    // they may fall back to the cache.
                    failed(cb, request, response.code(), e, cache);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Only REQUEST_FAILED_READ_CACHE with a hit turns a failure into a cached answer; otherwise
     * the failure is delivered with its status.
     */
    private <E> void failed(BaseCallback<E> cb, Request request, int status, Exception e, CacheEntity<Object> cache) {
        if (cache != null && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            fromCache(cb, request, cache);
        } else {
            deliver(cb, false, null, status, e);
        }
    }

    private <E> void fromCache(BaseCallback<E> cb, Request request, CacheEntity<Object> cache) {
        try {
            deliver(cb, true, cb.parseNetworkResponse(withBody(request, (String) cache.getData())), 0, null);
        } catch (Exception e) {
            // A cache entry that no longer parses is reported as a failure from the cache with
            // status 200.
            deliver(cb, true, null, 200, e);
        }
    }

    /**
     * A synthetic 200 response lets parseNetworkResponse handle cached text the same way as a live
     * body.
     */
    private static Response withBody(Request request, String body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, body)).build();
    }

    /**
     * A null exception means success; onFinish always follows in the same posted run.
     */
    private <E> void deliver(final BaseCallback<E> cb, final boolean isFromCache, final E t, final int status,
                             final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    cb.onSuccess(isFromCache, t, BaseRequest.this);
                } else {
                    cb.onFailedHandler(isFromCache, status, BaseRequest.this, e);
                }
                cb.onFinish(isFromCache, t, BaseRequest.this, e);
            }
        });
    }
}
