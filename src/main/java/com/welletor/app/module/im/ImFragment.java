/*
 * Lets the user pick a doctor and a patient and then start a consultation. Picking happens in
 * other activities launched for a result. onActivityResult passes the returned objects to
 * setDoctor and setPatient, which fill the matching card, store the id and recompute whether the
 * start button is enabled. Pressing start asks IMPresenter to create the discussion with the
 * stored ids. On success the cards are reset and the created record is opened.
 */
package com.welletor.app.module.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPFragment;
import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.bean.Record;
import com.welletor.app.business.bean.patient.PatientItem;
import com.welletor.app.module.doctor.list.DoctorListActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.mine.record.RecordListActivity;
import com.welletor.app.module.patient.PatientActivity;
import com.welletor.app.module.web.WebViewActivity;

/**
 * 发起咨询
 */

public class ImFragment extends BaseMVPFragment<IMView, IMPresenter> implements View.OnClickListener,IMView {
    /**
     * Request code that onActivityResult uses to tell the doctor picker's result apart from the
     * patient picker's.
     */
    public static final int REQUEST_CODE_DOCTOR = 16;
    public static final int REQUEST_CODE_PATIENT = 32;

    /**
     * Stays 0 until a doctor is picked; 0 keeps the start button disabled.
     */
    private int mDoctorId;
    private int mPatientId;
    
    private TextView mStartIM;

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im, container, false);
        return view;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        find(R.id.im_tv_patientRecord).setOnClickListener(this);
        find(R.id.im_tv_imHelper).setOnClickListener(this);
        find(R.id.im_bt_startIm).setOnClickListener(this);
        find(R.id.im_ll_selectDoctor).setOnClickListener(this);
        find(R.id.im_ll_selectPatient).setOnClickListener(this);
        // The same view that received the click listener above; it is kept so its enabled state
        // and look can be changed.
        mStartIM = find(R.id.im_bt_startIm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_tv_patientRecord:
                startRecord();
                break;
            case R.id.im_ll_selectPatient:
                Intent intent = new Intent(getActivity(), PatientActivity.class);
                // The "selected" extra opens the list in picking mode; the chosen item comes back
                // through onActivityResult.
                intent.putExtra("selected",true);
                startActivityForResult(intent,REQUEST_CODE_PATIENT);
                break;
            case R.id.im_ll_selectDoctor:
                Intent doctorIntent = new Intent(getActivity(), DoctorListActivity.class);
                doctorIntent.putExtra("selected",true);
                startActivityForResult(doctorIntent,REQUEST_CODE_DOCTOR);
                break;
            case R.id.im_bt_startIm:
                // Sends whatever ids are currently stored; the button is only clickable once a
                // doctor id is set.
                getPresenter().createDiscussions(mDoctorId,mPatientId);
                break;
            case R.id.im_tv_imHelper:
                // Opens the help page in the in-app web view.
                startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("url", "https://api.medchat.example/consultations/help"));
                break;
        }

    }

    @Override
    protected IMPresenter createPresenter() {
        return new IMPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, change nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_DOCTOR){
                // The picker returns the doctor as a Serializable extra under "doctor"; setDoctor
                // ignores a null value.
                Doctor doctor = (Doctor)data.getSerializableExtra("doctor");
                setDoctor(doctor);
            }else if(requestCode == REQUEST_CODE_PATIENT){
                PatientItem patient = (PatientItem)data.getSerializableExtra("patient");
                setPatient(patient);
            }
        }
    }

    /**
     * Swaps the doctor placeholder for the filled card, stores the id and updates the start
     * button, then fills in the avatar, name, description, fee and online state.
     */
    public void setDoctor(Doctor doctor){
        if(doctor != null){
            find(R.id.im_ll_doctorLayoutPre).setVisibility(View.GONE);
            find(R.id.im_ll_doctorLayout).setVisibility(View.VISIBLE);
            mDoctorId = doctor.doctor_id;
            checkStartImChecked();

            ImageView portrait = (ImageView)find(R.id.doctorItem_iv_portrait);
            TextView tvFees = (TextView)find(R.id.doctorItem_tv_fees);
            TextView tvName = (TextView)find(R.id.doctorItem_tv_name);

            TextView tvOnline = (TextView)find(R.id.doctorItem_tv_onLine);
            TextView tvDesc = (TextView)find(R.id.doctorItem_tv_desc);

            if(doctor.avatar != null){
                ImgHelper.displayRound(doctor.avatar.thumb_url,portrait,100);
            }
            tvName.setText(doctor.name);
            // Two lines: faculty and professional title separated by a space, then the hospital on
            // the next line.
            String desc = doctor.faculty+" " + doctor.professional_title + "\n" + doctor.hospital;
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
            tvFees.setText(String.valueOf(doctor.fee));

            // An online doctor gets the white-on-base colours and an offline doctor gets the
            // tag-on-background colours; the label text also follows is_online.
            int textColor;
            if(doctor.is_online){
                textColor = App.getInstance().getColor(R.color.white);
            }else{
                textColor = App.getInstance().getColor(R.color.tag);
            }

            int bgColor;
            if(doctor.is_online){
                bgColor = App.getInstance().getColor(R.color.base);
            }else{
                bgColor = App.getInstance().getColor(R.color.background);
            }

            tvOnline.setText(doctor.is_online ? "在线":"离线");
            tvOnline.setTextColor(textColor);
            tvOnline.setBackgroundColor(bgColor);
        }
    }

    /**
     * Stores the patient id, updates the start button and replaces the patient placeholder with
     * the filled card.
     */
    public void setPatient(PatientItem patientItem){
        if(patientItem != null){
            mPatientId = patientItem.id;
            checkStartImChecked();

            find(R.id.im_ll_patientLayoutPre).setVisibility(View.GONE);
            find(R.id.im_ll_patientLayout).setVisibility(View.VISIBLE);
            ImageView view = find(R.id.patientItem_iv_portrait);
            TextView tvName = find(R.id.patientItem_tv_name);
            TextView tvGender = find(R.id.patientItem_tv_gender);
            TextView tvDesc = find(R.id.patientItem_tv_desc);

            tvName.setText(patientItem.name);
            // A gender value of 1 selects the first label; any other value selects the second.
            tvGender.setText(patientItem.gender == 1 ? "男":"女");

            // Age on the first line, then the patient's description on the next.
            tvDesc.setText("年龄: "+patientItem.age+"\n"+patientItem.desc);

        }
    }

    /**
     * The button is enabled exactly when a doctor id other than 0 is held. Its background drawable
     * and text colour switch to match.
     */
    public void checkStartImChecked(){
        boolean enable = false;
        if(mDoctorId != 0){
            enable = true;
        }
        mStartIM.setEnabled(enable);
        mStartIM.setBackgroundResource(enable ? R.drawable.button_selector : R.drawable.button_disable_selector);
        mStartIM.setTextColor(enable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.btn_disable_text));
    }


    public void startRecord(){
        startActivity(new Intent(getActivity(), RecordListActivity.class));
    }

    @Override
    public void onSuccess(Record record){
        // Puts both cards back to their placeholders so the form is empty for the next
        // consultation.
        find(R.id.im_ll_doctorLayoutPre).setVisibility(View.VISIBLE);
        find(R.id.im_ll_doctorLayout).setVisibility(View.GONE);
        find(R.id.im_ll_patientLayoutPre).setVisibility(View.VISIBLE);
        find(R.id.im_ll_patientLayout).setVisibility(View.GONE);
        // Clearing the doctor id makes checkStartImChecked disable the start button.
        mDoctorId = 0;
        mPatientId = -1;
        checkStartImChecked();

        // Opens the created record, passed as the "record" extra.
        startActivity(new Intent(getActivity(),RecordDetailActivity.class).putExtra("record",record));
    }

	@Override
	public void onFailed() {

	}
}
