package com.welletor.app.business.network;

import com.priviren.haha.lib.net.callback.CommonCallback;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.utils.ToastUtil;

public abstract class DLCallback <T> extends CommonCallback<T> {

    @Override
    public void onSuccess(boolean isFromCache, T data, BaseRequest baseRequest) {
        // An empty answer, or one that is not a DLResult, goes to onFailed with a null third
        // argument.
        if (data == null || !(data instanceof DLResult)){
            onFailed(isFromCache, baseRequest, null);
            return;
        }
        // The server message is toasted on every response, success or not.
        ToastUtil.showMsg(((DLResult)data).message);
        // Only code 0 counts as success; any other code goes to onFailed with a null third
        // argument.
        if (((DLResult)data).code == 0) {
            onSuccess(data, baseRequest);
        } else {
            onFailed(isFromCache, baseRequest, null);
        }
    }


    protected abstract void onSuccess(T data, BaseRequest baseRequest);
}
