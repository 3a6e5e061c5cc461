/*
 * Loads a community topic and toggles following a doctor and collecting a topic, reporting each
 * result to the attached ITopicDeatilView. Each method builds a relative URL, sends it through
 * OkHttpUtils, and handles the reply in a DLCallback. follow and collect show a progress bar
 * before sending and hide it in onFinish. Every callback checks isViewAttached before touching the
 * view, because the reply can arrive after the view has gone.
 */
package com.welletor.app.module.topic;

import android.text.TextUtils;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.topic.TopicDetail;
import com.welletor.app.business.network.DLCallback;

import java.text.MessageFormat;

public class TopicDetailPresenter extends BasePresenter<ITopicDeatilView> {
    public void loadTopic(int topic_id) {
        // The topic id is appended straight to the path, so id 42 requests /community/topics/42.
        OkHttpUtils.get("/community/topics/" + topic_id).execute(new DLCallback<DLResult<TopicDetail>>() {
            @Override
            protected void onSuccess(DLResult<TopicDetail> topicDetailResult, BaseRequest request) {
                // Only the data field of the wrapped result is passed on, and only while a view is
                // attached.
                if (isViewAttached())
                    //noinspection ConstantConditions
                    getView().loadSuccess(topicDetailResult.data);
            }
        });
    }

    /**
     * isFollow is the current state: true sends DELETE to unfollow, false sends POST to follow,
     * and on success the view is told the new state, which is its negation.
     */
    public void follow(final int doctorId, final boolean isFollow) {
        getView().showProgressBar();
        // String.valueOf keeps MessageFormat from formatting the number with locale grouping, so
        // 12345 stays "12345" rather than "12,345".
        String url = MessageFormat.format("/basic/doctors/{0}/follow", String.valueOf(doctorId));

        (isFollow ? OkHttpUtils.delete(url) : OkHttpUtils.post(url))
                .execute(new DLCallback<DLResult>() {
                    @Override
                    protected void onSuccess(DLResult dlResult, BaseRequest request) {
                        if (isViewAttached())
                            getView().checkFollowStatus(!isFollow);
                    }

                    // onFinish is where the progress bar is hidden, so it is not tied to
                    // onSuccess.
                    @Override
                    public void onFinish(boolean isFromCache, DLResult dlResult, BaseRequest request, Exception e) {
                        if (isViewAttached())
                            getView().hideProgressBar();
                    }
                });
    }

    /**
     * An empty or null topic_id returns at once, with no progress bar and no request; otherwise
     * isCollected picks DELETE to uncollect or POST to collect.
     */
    public void collect(String topic_id, final boolean isCollected) {
        if (!TextUtils.isEmpty(topic_id)) {
            getView().showProgressBar();
            String url = MessageFormat.format("/community/topics/{0}/collect", topic_id);

            (isCollected ? OkHttpUtils.delete(url) : OkHttpUtils.post(url))
                    .execute(new DLCallback<DLResult>() {
                        @Override
                        protected void onSuccess(DLResult dlResult, BaseRequest request) {
                            if (isViewAttached()){
                              // The view callback matches the state reached: a collected topic
                              // that was removed gets unCollected, and the reverse gets collected.
                              if (isCollected) {
                                  getView().unCollected();
                              } else {
                                  getView().collected();
                              }
                            }
                        }

                        @Override
                        public void onFinish(boolean isFromCache, DLResult dlResult, BaseRequest request, Exception e) {
                            if (isViewAttached())
                                getView().hideProgressBar();
                        }
                    });
        }
    }


}
