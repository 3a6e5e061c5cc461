/*
 * Binds each PatientItem to a patient_item row that shows the name, a gender label, and the age
 * followed by the description. The list storage and row handling come from BaseAbstractAdapter.
 */
package com.welletor.app.module.patient;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.patient.PatientItem;

import java.util.List;

public class PatientAdapter extends BaseAbstractAdapter<PatientItem> {
    public PatientAdapter(List<PatientItem> list, Context context) {
        super(list, context);
    }

    @Override
    protected int getItemLayoutId(int itemType) {
        return R.layout.patient_item;
    }

    @Override
    protected void inflate(PatientItem item, int position) {

        ImageView view = (ImageView) findViewById(R.id.patientItem_iv_portrait);
        TextView tvName = (TextView) findViewById(R.id.patientItem_tv_name);
        TextView tvGender = (TextView) findViewById(R.id.patientItem_tv_gender);
        TextView tvDesc = (TextView) findViewById(R.id.patientItem_tv_desc);
        tvName.setText(item.name);
        // A gender of 1 gives the male label; any other value, including 0, gives the female
        // label.
        tvGender.setText(item.gender == 1 ? "男" : "女");
        // The age and the description go on separate lines of the same text view.
        tvDesc.setText("年龄: " + item.age + "\n" + item.desc);
    }
}
