package com.welletor.app.module.patient.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welletor.app.AppHarness;
import com.welletor.app.ListGestures;
import com.welletor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientSearchListActivityTest extends AppHarness {

    @Test
    public void anEmptySearchIsNotSentNoResultSaysSoAndAMatchIsListed() throws Exception {
        loginAs("13800000001");
        PatientSearchListActivity search = start(new Intent(RuntimeEnvironment.getApplication(), PatientSearchListActivity.class));
        View button = search.findViewById(R.id.search_tv_search);
        EditText box = search.findViewById(R.id.search_et_content);
        assertFalse(button.isEnabled());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(ShadowDialog.getLatestDialog());

        box.setText("不存在");
        button.performClick();
        waitUntil(() -> "未找到相关患者".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(search.findViewById(R.id.emptyView).isShown());

        box.setText("咳嗽");
        button.performClick();
        ListView results = search.findViewById(R.id.search_listView);
        waitUntil(() -> results.getChildCount() == 1);
        assertFalse(search.findViewById(R.id.emptyView).isShown());
        assertEquals("李四", ListGestures.text(results, 0, R.id.patientItem_tv_name));
        ListGestures.tap(results, 0);
        waitUntil(() -> "跳转到patient详情".equals(ShadowToast.getTextOfLatestToast()));
    }
}
