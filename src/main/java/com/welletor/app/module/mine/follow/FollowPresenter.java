/*
 * Fetches one page of up to 20 doctors and passes the outcome to the attached list view.
 * isFollowMe chooses between the followers endpoint and the my_followed endpoint, so one presenter
 * serves both follow screens. A non-empty page goes to loadSuccess, a missing or empty one to
 * loadEmpty, and an error to loadFailed. onFinish then sends loadFinished. Each callback first
 * checks isViewAttached, so a screen that has gone away gets no calls.
 */
package com.welletor.app.module.mine.follow;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.priviren.haha.lib.net.request.GetRequest;
import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.DList;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.network.DLCallback;

import java.util.List;

public class FollowPresenter extends BasePresenter<ILoadDataView<List<Doctor>>> {

    /**
     * offset is the number of rows to skip and limit is fixed at 20. Offset 0 asks for rows 1 to
     * 20, and offset 20 for rows 21 to 40.
     */
    public void getData(int offset,boolean isFollowMe) {
        ((GetRequest) OkHttpUtils.get(isFollowMe?"/basic/doctors/followers":"/basic/doctors/my_followed").param("offset", offset)
                .param("limit", 20))
                .execute(new DLCallback<DLResult<DList<Doctor>>>() {

                    @Override
                    protected void onSuccess(DLResult<DList<Doctor>> data, BaseRequest request) {

                        // A null body is dropped silently here; the view still gets
                        // loadFinished through onFinish.
                        if (isViewAttached()&&data != null) {
                            // Missing data or an empty results list goes to loadEmpty so the view
                            // can tell a first empty page from the end of paging.
                            if (data.data == null || CheckUtil.isEmpty(data.data.results)) {
                                getView().loadEmpty();
                            } else {
                                getView().loadSuccess(data.data.results);
                            }
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception e) {
                        if (isViewAttached()){
                            getView().loadFailed();
                        }
                    }

                    @Override
                    public void onFinish(boolean isFromCache, DLResult<DList<Doctor>> dListDLResult, BaseRequest request, Exception e) {
                        if(isViewAttached())
                            getView().loadFinished();
                    }
                });
    }




}
