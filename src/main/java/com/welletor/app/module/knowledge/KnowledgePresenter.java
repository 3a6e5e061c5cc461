/*
 * Loads knowledge categories for the view in two stages. It first parses a bundled asset and shows
 * it at once, then requests up to 20 categories from the server; while the view is attached, the
 * result replaces the list, is reported as empty, or is reported as a failure, and onFinish is
 * passed on as loadFinished.
 */
package com.welletor.app.module.knowledge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.AssetsUtil;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.knowleage.Category;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class KnowledgePresenter extends BasePresenter<ILoadDataView<List<Category>>> {

    public static final String KNOWLEDGE = "knowledge";

    public void refreshData() {
        String json = AssetsUtil.read(App.getInstance().getContext(), KNOWLEDGE);
        // The anonymous TypeReference subclass keeps the generic type, so fastjson builds Category
        // objects inside the list rather than plain maps.
        DLResult<List<Category>> result = JSON.parseObject(json, new TypeReference<DLResult<List<Category>>>() {
        });
        // Runs synchronously inside refreshData, so the view's widgets must exist before
        // refreshData is called.
        getView().loadSuccess(result.data);

        GetRequest getRequest = (GetRequest) OkHttpUtils.get("/knowledge/categories").param("limit", 20);
        getRequest.execute(new DLCallback<DLResult<List<Category>>>() {
            @Override
            protected void onSuccess(DLResult<List<Category>> listDLResult, BaseRequest request) {
                if (isViewAttached()) {
                    // A null result or null data reaches no view method; a present but empty list
                    // goes to loadEmpty instead of loadSuccess.
                    if (listDLResult != null && listDLResult.data != null) {
                        if (CheckUtil.isEmpty(listDLResult.data)) {
                            getView().loadEmpty();
                        } else {
                            getView().loadSuccess(listDLResult.data);
                        }
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().loadFailed();
                }
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<List<Category>> listDLResult, BaseRequest request, Exception e) {
                if (isViewAttached()) {
                    getView().loadFinished();
                }
            }
        });
    }
}
