package com.priviren.haha.lib.net.request;

import okhttp3.Request;

/**
 * DELETE: the params go in a form body.
 */
public class DeleteRequest<T> extends BaseRequest<DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build(Request.Builder builder) {
        // A form body is sent even with no params, as an empty form.
        return builder.url(getUrl()).delete(formBody());
    }
}
