/*
 * Follows a pick through three screens. The doctor list is opened for selecting, its search header
 * opens the search for a result, and a search hit opens the doctor's page for a result. An empty
 * box neither enables search nor shows any dialog, a search with no match shows a toast and the
 * empty view, and a match lists one doctor. Results are then handed back by hand, page to search
 * and search to list, because Robolectric does not deliver them between activities itself.
 */
package com.welletor.app.module.doctor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.module.doctor.home.DoctorActivity;
import com.welletor.app.module.doctor.list.DoctorListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorSearchListActivityTest extends AppHarness {

    @Test
    public void anEmptySearchIsNotSentNoResultSaysSoAndAPickGoesUpTheChain() throws Exception {
        loginAs("13800000001");
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class,
                new Intent().putExtra("selected", true)).setup().get();
        ListView list = doctors.findViewById(R.id.normal_listView);
        waitUntil(() -> list.getCount() == 5 && list.getChildCount() > 3);
        // Row 0 is the search header, which opens the search screen.
        ListGestures.row(list, 0).performClick();
        Intent toSearch = shadowOf(doctors).getNextStartedActivityForResult().intent;
        DoctorSearchListActivity search = start(toSearch);

        View button = search.findViewById(R.id.search_tv_search);
        EditText box = search.findViewById(R.id.search_et_content);
        assertFalse(button.isEnabled());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No dialog appears after searching with an empty box, which the test takes as nothing
        // being sent.
        assertNull(ShadowDialog.getLatestDialog());

        box.setText("不存在");
        button.performClick();
        waitUntil(() -> "未找到相关医生".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(search.findViewById(R.id.emptyView).isShown());

        box.setText("儿科");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.search_listView);
        waitUntil(() -> results.getChildCount() == 1);
        assertFalse(search.findViewById(R.id.emptyView).isShown());
        assertEquals("张丽", ListGestures.text(results, 0, R.id.doctorItem_tv_name));

        ListGestures.tap(results, 0);
        Intent toPage = shadowOf(search).getNextStartedActivityForResult().intent;
        DoctorActivity page = start(toPage);
        click(page, R.id.doctor_tv_select);
        // Results go back in the reverse order of opening: the page's to the search, then the
        // search's to the list.
        shadowOf(search).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(doctors).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(search.isFinishing() && doctors.isFinishing());
        // The chosen doctor arrives as a serialized object under the list result's "doctor" extra.
        assertEquals("张丽", ((Doctor) shadowOf(doctors).getResultIntent().getSerializableExtra("doctor")).name);
    }
}
