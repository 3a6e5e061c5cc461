/*
 * Builds a POST from the request's params. It sends a url-encoded form when no file was added;
 * otherwise it sends a multipart form with the plain values first and each file after them.
 */
package com.priviren.haha.lib.net.request;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST: the params go in a form body, or in a multipart body once a file is among them.
 */
public class PostRequest<T> extends BaseRequest<PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Putting the same key again replaces the earlier file.
     */
    public PostRequest<T> param(String key, File file) {
        params.put(key, file);
        return this;
    }

    @Override
    protected Request.Builder build(Request.Builder builder) {
        if (params.fileParams.isEmpty()) {
            return builder.url(getUrl()).post(formBody());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
            body.addFormDataPart(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
            // Each file part is named by its param key, carries the file's own name, and is sent
            // as application/octet-stream whatever its content.
            body.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
        }
        return builder.url(getUrl()).post(body.build());
    }
}
