/*
 * Drives the patient list screen under Robolectric after the harness logs a doctor in. The first
 * test checks three things: the loaded list replaces the loading overlay, and the title bar's
 * right button, a patient row and the search header each start the expected screen. The second
 * test puts the screen in picker mode and checks that a tapped row or a search result comes back
 * as the screen's result. Two helpers are shared: loaded waits for the list to fill, and
 * searchKnee types a query and submits it through the keyboard's search action. Each started
 * activity is read from the starting screen's shadow and brought up with the harness's start, so
 * each step relies on the one before it having started something.
 */
package com.welletor.app.module.patient;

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
import com.welletor.app.business.bean.patient.PatientItem;
import com.welletor.app.module.patient.detail.PatientDetailActivity;
import com.welletor.app.module.patient.search.PatientSearchListActivity;
import com.welletor.app.module.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientActivityTest extends AppHarness {

    /**
     * Blocks until the rows are laid out, so position 0 is the search header, positions 1 to 3 are
     * patients and position 4 is the footer; every row index in the tests relies on this layout.
     */
    private static ListView loaded(PatientActivity screen) {
        ListView list = screen.findViewById(R.id.normal_listView);
        // getCount only counts adapter entries, while getChildCount counts row views actually
        // attached, which ListGestures needs before it can read or tap a row.
        waitUntil(() -> list.getCount() == 5 && list.getChildCount() > 3); // the search header, 3 patients, the footer
        return list;
    }

    /** Searches for 膝关节, which finds 王五 alone. */
    private static ListView searchKnee(PatientSearchListActivity search) {
        EditText box = search.findViewById(R.id.search_et_content);
        box.setText("膝关节");
        // Submitting through onEditorAction covers the keyboard path rather than the search
        // button; the wait then expects exactly one laid-out result row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.search_listView);
        waitUntil(() -> results.getChildCount() == 1);
        return results;
    }

    @Test
    public void theListTakesTheLoadingOverlaysPlaceAndOpensSearchAddAndDetail() throws Exception {
        loginAs("13800000001");
        PatientActivity screen = Robolectric.buildActivity(PatientActivity.class).setup().get();
        ListView list = loaded(screen);
        // The overlay must be hidden once data arrives; a visible overlay here would mean the list
        // never took its place.
        assertFalse(screen.findViewById(R.id.base_content_loading).isShown());
        assertEquals("患者管理", text(screen, R.id.base_title_bar_tv_title));
        assertEquals("张三", ListGestures.text(list, 1, R.id.patientItem_tv_name));
        assertEquals("男", ListGestures.text(list, 1, R.id.patientItem_tv_gender));
        // Row 2 is the second patient because row 0 is the header; its description joins the age
        // line and the complaint with a newline.
        assertEquals("年龄: 32\n咳嗽一周", ListGestures.text(list, 2, R.id.patientItem_tv_desc));

        click(screen, R.id.base_title_bar_rl_right);
        // getNextStartedActivity consumes the oldest unread started intent, so each read must
        // follow exactly the click that produced it, or the check would see some other intent or
        // null.
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("https://clinic.example/create_patient", add.getStringExtra("url"));
        ListGestures.tap(list, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the patient id as an int extra; 0 is only the default if the
        // extra is missing.
        assertEquals(202, detail.getIntExtra("id", 0));

        // The search header is clicked as a view rather than tapped as a list item, since it is a
        // header and not a patient entry.
        ListGestures.row(list, 0).performClick();
        PatientSearchListActivity search = start(shadowOf(screen).getNextStartedActivity());
        ListGestures.tap(searchKnee(search), 0);
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), found.getComponent().getClassName());
        assertEquals(203, found.getIntExtra("id", 0));
    }

    @Test
    public void inPickerModeARowOrASearchResultIsReturnedAndAnEmptySearchIsNotSent() throws Exception {
        loginAs("13800000001");
        // The boolean extra "selected" puts the screen in picker mode, where a tapped row finishes
        // the screen with the patient instead of opening detail.
        Intent pick = new Intent().putExtra("selected", true);
        PatientActivity screen = Robolectric.buildActivity(PatientActivity.class, pick).setup().get();
        ListGestures.tap(loaded(screen), 2);
        assertTrue(screen.isFinishing());
        // The picked patient travels as a Serializable PatientItem under the key "patient".
        assertEquals("李四", ((PatientItem) shadowOf(screen).getResultIntent().getSerializableExtra("patient")).name);

        // A fresh instance is needed because the first one has already finished.
        PatientActivity again = Robolectric.buildActivity(PatientActivity.class, pick).setup().get();
        ListGestures.row(loaded(again), 0).performClick();
        // In picker mode the search screen is started for a result; the intent is kept so the
        // result can be delivered back to this screen later.
        Intent toSearch = shadowOf(again).getNextStartedActivityForResult().intent;
        PatientSearchListActivity search = start(toSearch);
        View button = search.findViewById(R.id.search_tv_search);
        EditText box = search.findViewById(R.id.search_et_content);
        assertFalse(button.isEnabled());
        // The keyboard action is tried separately because a disabled button does not block that
        // path.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(ShadowDialog.getLatestDialog()); // an empty search is not sent
        box.setText("不存在");
        button.performClick();
        // A query with no match shows a toast and the empty view instead of rows.
        waitUntil(() -> "未找到相关患者".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(search.findViewById(R.id.emptyView).isShown());
        ListView results = searchKnee(search);
        // A later successful search hides the empty view again, so the empty state does not stick.
        assertFalse(search.findViewById(R.id.emptyView).isShown());
        ListGestures.tap(results, 0);
        // Robolectric does not route results between activities, so the search screen's code and
        // intent are handed to the list screen by hand; it then finishes with the same patient.
        shadowOf(again).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(search.isFinishing() && again.isFinishing());
        assertEquals("王五", ((PatientItem) shadowOf(again).getResultIntent().getSerializableExtra("patient")).name);
    }
}
