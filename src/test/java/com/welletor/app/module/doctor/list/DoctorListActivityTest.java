/*
 * Starts the doctor list with a rejected token so the first load fails, then logs in and retries.
 * It checks the rows and their online labels, then a pull-to-refresh that brings a newly added
 * doctor. Next, a swipe up at the end loads one more row, and a final load-more comes back empty
 * and ends the list. Doctors are added by logging in with unused numbers, and the test logs back
 * in as the first user before each gesture.
 */
package com.welletor.app.module.doctor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.business.bean.Doctor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest extends AppHarness {

    @Test
    public void aFailedLoadIsRetriedThenPullRefreshesAndTheEndLoadsMore() throws Exception {
        OkHttpUtils.getInstance().addHeader("Authorization", "token expired");
        DoctorListActivity screen = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        assertEquals("客户服务", text(screen, R.id.base_title_bar_tv_title));
        View retry = screen.findViewById(R.id.base_content_bt_refresh_it);
        // The failed response arrives asynchronously, so the retry button is awaited before
        // reading the status.
        waitUntil(retry::isShown);
        assertEquals("网络异常，请稍后重试", text(screen, R.id.base_content_tv_loadingStatus));

        loginAs("13800000001");
        retry.performClick();
        ListView list = screen.findViewById(R.id.normal_listView);
        waitUntil(() -> list.getCount() == 5 && list.getChildCount() > 3); // the search header, 李华, 张丽, 赵强, the footer
        assertTrue(!screen.findViewById(R.id.base_content_loading).isShown());
        assertEquals("李华", ListGestures.text(list, 1, R.id.doctorItem_tv_name));
        assertEquals("离线", ListGestures.text(list, 1, R.id.doctorItem_tv_onLine));
        assertEquals("在线", ListGestures.text(list, 2, R.id.doctorItem_tv_onLine));

        loginAs("13800000009"); // a new doctor joins
        loginAs("13800000001");
        PtrFrameLayout ptr = screen.findViewById(R.id.normal_ptrFrameLayout);
        ListGestures.swipe(ptr, 400);
        // Six entries are the header, four doctors and the footer, with the new doctor at position
        // 4 after the three earlier ones.
        waitUntil(() -> list.getCount() == 6);
        assertEquals("医生0009", ((Doctor) list.getItemAtPosition(4)).name);

        // The refresh header is back.
        waitUntil(() -> !ptr.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
        loginAs("13800000008"); // another joins: the end brings the rows after those shown
        loginAs("13800000001");
        // A negative distance swipes up at the list's end, which starts a load-more rather than a
        // refresh.
        ListGestures.swipe(ptr, -300);
        waitUntil(() -> list.getCount() == 7);
        assertEquals("医生0008", ((Doctor) list.getItemAtPosition(5)).name);

        // The empty page after the last ends the list.
        TextView footer = (TextView) ListGestures.row(list, 6);
        footer.performClick();
        waitForRequests();
        assertEquals("没有更多了", footer.getText().toString());
        // The empty page adds nothing, so the count stays 7.
        assertEquals(7, list.getCount());
    }
}
