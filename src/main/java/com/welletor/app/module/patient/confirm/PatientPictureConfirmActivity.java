/*
 * Shows a picked local image full-size and at once opens a picker of picture types taken from a
 * string-array resource. Choosing a type returns RESULT_OK with the launching intent plus the
 * chosen "content". Dismissing the picker closes the screen, and an empty imgPath closes it before
 * anything is shown.
 */
package com.welletor.app.module.patient.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.Config;
import com.welletor.app.business.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PatientPictureConfirmActivity extends BaseActivity {
    private PhotoView mPhotoView;
    private TextView mTextView;
    private OptionsPickerView mPickerView;
    private List<String> mOptions;

    @Override
    protected int getContentView() {
        return R.layout.content_patient_picture_confirm;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        String imgPath = getIntent().getStringExtra("imgPath");
        getIntent().getStringExtra("id");
        // Without an image path there is nothing to confirm.
        if (TextUtils.isEmpty(imgPath)) {
            finish();
            return;
        }
        mPhotoView = (PhotoView) getViewFinder().find(R.id.patientConfirm_photoView);
        mTextView = (TextView) getViewFinder().find(R.id.patientConfirm_tv_confirm);

        ImageLoader.getInstance().displayImage("file://" + imgPath, mPhotoView, Config.defaultOptions);
        mOptions = Arrays.asList(getResources().getStringArray(R.array.patient_picture_confirm));

        mPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String content = mOptions.get(options1);
                // The launching intent is reused, so imgPath travels back with the result;
                // PatientPicturesActivity reads it from there.
                Intent intent = getIntent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        })
                .setTitleText("选择类型")
                .setCyclic(true, false, false)
                .build();
        mPickerView.setPicker(mOptions);
        mPickerView.show();
        // Dismissing without a choice finishes without setResult, so the caller gets
        // RESULT_CANCELED.
        mPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                finish();
            }
        });
    }
}
