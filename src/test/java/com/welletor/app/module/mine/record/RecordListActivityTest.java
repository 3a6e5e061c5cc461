/*
 * Checks the consultation records list: its rows with the invited and starting doctors' names and
 * a colored status, the toast when pulling up finds nothing more to load, and opening a row
 * passing its Record. It then marks consultation 404 as ended the way the chat session does,
 * refreshes by pulling down, and checks that the ended row no longer opens anything. Each swipe
 * waits first until the refresh header is back in place.
 */
package com.welletor.app.module.mine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.business.bean.Record;
import com.welletor.app.module.patient.detail.RecordHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest extends AppHarness {

    @Test
    public void listsTheConsultationsSaysWhenAllAreLoadedAndOpensAllButTheEnded() throws Exception {
        loginAs("13800000001");
        RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.normal_listView);
        // The count includes the load-more footer, so 5 means four consultations.
        waitUntil(() -> list.getCount() == 5); // 4 consultations and the load-more footer
        assertEquals("会诊记录", text(screen, R.id.base_title_bar_tv_title));
        assertEquals("李华", ListGestures.text(list, 0, R.id.recordItem_tv_invited));
        assertEquals("王明", ListGestures.text(list, 0, R.id.recordItem_tv_started));
        TextView status = ListGestures.row(list, 0).findViewById(R.id.recordItem_tv_status);
        assertEquals("待确认", status.getText().toString());
        // The pending status is drawn in #FF9900.
        assertEquals(Color.parseColor("#FF9900"), status.getCurrentTextColor());

        PtrFrameLayout ptr = screen.findViewById(R.id.normal_ptrFrameLayout);
        // Swiping before the first refresh has finished and the looper is idle would act on a
        // header that is still moving.
        waitUntil(() -> !ptr.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle()); // the refresh header is back
        // A negative distance pulls up for more, which finds nothing more and shows the all-loaded
        // toast.
        ListGestures.swipe(ptr, -300);
        waitUntil(() -> "已加载完全部".equals(ShadowToast.getTextOfLatestToast()));
        ListGestures.tap(list, 0);
        // Tapping the first row passes its Record, consultation 401, as the serializable extra
        // "record".
        assertEquals(401, ((Record) shadowOf(screen).getNextStartedActivity().getSerializableExtra("record")).id);

        RecordHelper.updateOrderStatus("404"); // the chat's end, as the session header sends it
        waitForRequests(); // and the refresh header is back
        // A positive distance pulls down to refresh, so the list picks up the ended status of 404.
        ListGestures.swipe(ptr, 400);
        waitUntil(() -> ListGestures.text(list, 3, R.id.recordItem_tv_status).equals("已结束"));
        ListGestures.tap(list, 3);
        // The ended consultation in row 3 starts no activity when tapped.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
