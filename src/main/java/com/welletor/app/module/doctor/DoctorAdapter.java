/*
 * Binds each Doctor in the list to a doctor_item row: a round avatar from the thumbnail URL, the
 * name, a two-line description, the fee and an online badge. The base adapter supplies the row
 * layout through getItemLayoutId and calls inflate once per row, where the row's views are looked
 * up with findViewById.
 */
package com.welletor.app.module.doctor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.Doctor;

import java.util.List;

public class DoctorAdapter extends BaseAbstractAdapter<Doctor> {


    public DoctorAdapter(List<Doctor> list, Context context) {
        super(list, context);

    }

    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.doctor_item;
    }



    @Override
    protected void inflate(Doctor doctor, int position) {
        ImageView portrait=(ImageView) findViewById(R.id.doctorItem_iv_portrait);
        TextView tvFees=(TextView) findViewById(R.id.doctorItem_tv_fees);
        TextView tvName=(TextView) findViewById(R.id.doctorItem_tv_name);
        TextView tvOnline=(TextView) findViewById(R.id.doctorItem_tv_onLine);
        TextView tvDesc=(TextView) findViewById(R.id.doctorItem_tv_desc);
        ImgHelper.displayRound(doctor.avatar.thumb_url,portrait,100);
        tvName.setText(doctor.name);
        // Faculty and title share the first line and the hospital sits on the second, e.g. faculty
        // "Cardiology", title "Chief" and hospital "City Hospital" give "Cardiology Chief\nCity
        // Hospital".
        String desc=doctor.faculty + " " + doctor.professional_title +"\n" + doctor.hospital;
        tvDesc.setText(desc);
        tvDesc.setVisibility(View.VISIBLE);
        tvFees.setText((String.valueOf(doctor.fee)));
        // is_online picks both the badge text and its colours: white on base when online, tag on
        // background when offline.
        int textColor=doctor.is_online?App.getInstance().getColor(R.color.white):App.getInstance().getColor(R.color.tag);
        int bgColor=doctor.is_online?App.getInstance().getColor(R.color.base):App.getInstance().getColor(R.color.background);
        tvOnline.setText(doctor.is_online?"在线":"离线");
        tvOnline.setTextColor(textColor);
        tvOnline.setBackgroundColor(bgColor);

    }
}
