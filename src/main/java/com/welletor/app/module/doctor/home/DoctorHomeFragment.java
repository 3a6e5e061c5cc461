/*
 * Shows a doctor's location, title, hospital and intro on the home tab, with the intro collapsing
 * to three lines and expanding on tap. Data may arrive through setData before or after the views
 * exist, so both setData and onCreateExecute call initData.
 */
package com.welletor.app.module.doctor.home;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.business.base.BaseFragment;
import com.welletor.app.business.bean.Doctor;

public class DoctorHomeFragment extends BaseFragment {
    private TextView mTvDescription;

    private Doctor mDoctor;

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.doctor_content_home,container,false);
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTvDescription = (TextView) getViewFinder().find(R.id.doctorHome_tv_description);
        // mTvDescription must be found before initData runs, because initData writes the intro
        // into it.
        initData();

        mTvDescription.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Tapping toggles the line limit: at 3 it becomes unlimited, and any other value
                // goes back to 3.
                int x = mTvDescription.getMaxLines();
                if (x == 3) {
                    mTvDescription.setMaxLines(Integer.MAX_VALUE);
                } else {
                    mTvDescription.setMaxLines(3);
                }
            }
        });
    }

    private void initData() {
        // Filling is skipped until both a view finder and a doctor are present; whichever of
        // setData and onCreateExecute comes second does the fill.
        if(getViewFinder() != null && mDoctor != null) {
            TextView tvAddress = (TextView) getViewFinder().find(R.id.doctorHome_tv_address);
            TextView tvTitle = (TextView) getViewFinder().find(R.id.doctorHome_tv_title);
            TextView tvOrganization = (TextView) getViewFinder().find(R.id.doctorHome_tv_organization);

            tvAddress.setText(mDoctor.province + " " + mDoctor.city);
            tvTitle.setText(mDoctor.professional_title);
            tvOrganization.setText(mDoctor.hospital);
            mTvDescription.setText(mDoctor.intro);
        }
    }

    public void setData(Doctor doctor) {
        mDoctor = doctor;
        initData();
    }
}
