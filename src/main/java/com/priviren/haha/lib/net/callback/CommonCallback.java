/*
 * Reads the response body as a string, logs it, and converts it to the type argument T with the
 * globally configured converter.
 */
package com.priviren.haha.lib.net.callback;

import android.util.Log;

import com.priviren.haha.lib.net.OkHttpUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class CommonCallback<T> extends BaseCallback<T> {

    @Override
    public T parseNetworkResponse(Response response) throws Exception {

        String bodyStr =  response.body().string();
        Log.e("CommonCallback",bodyStr);
        // Needs a subclass that fixes T directly, such as an anonymous CommonCallback<User>;
        // otherwise this cast fails.
        Type type = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return OkHttpUtils.getInstance().getConvert().convert(bodyStr,type);
    }
}
