/*
 * Builds a GET whose params become query parameters, in insertion order, on the resolved url.
 */
package com.priviren.haha.lib.net.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET: the params go in the query.
 */
public class GetRequest<T> extends BaseRequest<GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build(Request.Builder builder) {
        // HttpUrl.get throws for a url that is not a valid http or https url after joining.
        HttpUrl.Builder httpUrl = HttpUrl.get(getUrl()).newBuilder();
        for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
            httpUrl.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.url(httpUrl.build()).get();
    }
}
