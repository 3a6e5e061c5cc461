/*
 * Binds each Doctor to one doctor_follow_item row: a round portrait, the name, a two-line faculty,
 * title and hospital text, an online badge and a follow label. The base adapter takes the layout
 * id from getItemLayoutId and hands each row's Doctor to inflate, where the inherited findViewById
 * looks up that row's views. The public isFollowed flag is set by the owning screen and applies to
 * every row at once.
 */
package com.welletor.app.module.mine.follow;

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

public class FollowDoctorAdapter extends BaseAbstractAdapter<Doctor> {

    public FollowDoctorAdapter(List<Doctor> list, Context context) {
        super(list, context);
    }

    /**
     * When true, every row reads as followed whatever the doctor's own is_followed says. The
     * orange icon still depends only on is_followed.
     */
    public boolean isFollowed = false;


    @Override
    protected int getItemLayoutId(int pos) {
        return R.layout.doctor_follow_item;
    }

    @Override
    protected void inflate(final Doctor data, int pos) {

        ImageView portrait =(ImageView) findViewById(R.id.doctorItem_iv_portrait);
        TextView name = (TextView) findViewById(R.id.doctorItem_tv_name);
        TextView tvOnline = (TextView) findViewById(R.id.doctorItem_tv_onLine);
        TextView desc = (TextView) findViewById(R.id.doctorItem_tv_desc);
        ImgHelper.displayRound(data.avatar.thumb_url, portrait, 100);
        final TextView follow = (TextView) findViewById(R.id.doctorItem_tv_follow);

        name.setText(data.name);

        // Faculty and title share the first line and the hospital goes on the second: faculty A,
        // title B and hospital C show as "A B" above "C".
        String descStr = data.faculty +" " +data.professional_title+"\n" +data.hospital;
        desc.setText(descStr);
        desc.setVisibility(View.VISIBLE);

        // Online doctors get white text on the base colour and offline ones the tag colour on the
        // background colour, so the two states look different as well as reading differently.
        int fontColor = data.is_online?App.getInstance().getColor(R.color.white): App.getInstance().getColor(R.color.tag);
        int backgroudColor =data.is_online? App.getInstance().getColor(R.color.base): App.getInstance().getColor(R.color.background);

        tvOnline.setText(data.is_online?"在线":"离线");
        tvOnline.setTextColor(fontColor);
        tvOnline.setBackgroundColor(backgroudColor);

        // The orange follow icon is drawn only for a doctor not yet followed; passing null removes
        // it, which also clears an icon left on a reused row.
        follow.setCompoundDrawablesWithIntrinsicBounds(data.is_followed? null:
                App.getInstance().getResources().getDrawable(R.drawable.doctor_follow_orange),null,null,null);
        follow.setText(data.is_followed||isFollowed? R.string.doctor_followed: R.string.doctor_follow);

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
