/*
 * Fetches pages of the topics the current user created. getData requests up to 20 topics from the
 * given offset. It routes the answer to the attached view as loadSuccess or loadEmpty, or as
 * loadFailed on error, with loadFinished after any outcome. Attachment is checked before each view
 * call, so a screen that has gone away receives nothing.
 */
package com.welletor.app.module.mine.publish;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.topic.TopicItem;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

/**
 * 我的话题
 */
public class MyPublishPresenter extends BasePresenter<ILoadDataView<List<TopicItem>>> {

    public void getData(int offset){

        // The page size of 20 is fixed here; the activity takes the next offset from the count of
        // loaded rows.
        OkHttpUtils.get("/community/topics/my_created")
                .param("offset", offset)
                .param("limit", 20)
                .execute(new DLCallback<DLResult<DList<TopicItem>>>() {
                    @Override
                    protected void onSuccess(DLResult<DList<TopicItem>> result, BaseRequest request) {
                        // A detached view ends the call with no view callback except loadFinished.
                        if (!isViewAttached() || result == null){
                            return;
                        }

                        // A result without data or an empty results list maps to loadEmpty, so
                        // loadSuccess always gets at least one item.
                        if (result.data == null || CheckUtil.isEmpty(result.data.results)){
                            getView().loadEmpty();

                        } else {
                            getView().loadSuccess(result.data.results);
                        }
                    }

                    @Override
                    public void onFailed(boolean cached, BaseRequest request, Exception e) {
                        if (isViewAttached()){
                            // No error detail is passed on; the view chooses the error display
                            // from its own offset.
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean cached, DLResult<DList<TopicItem>> result, BaseRequest request, Exception e) {
                        if (isViewAttached()){
                            // Called whether the request succeeded or failed; the activity relies
                            // on this to reset its pull and load-more state.
                            getView().loadFinished();
                        }
                    }
                });
    }

}
