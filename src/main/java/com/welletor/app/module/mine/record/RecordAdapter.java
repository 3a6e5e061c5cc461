/*
 * Binds each Record in the list to one row of record_item, showing the invited and sponsor
 * doctors' names, the creation time and the status text in a colour sent by the server.
 */
package com.welletor.app.module.mine.record;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.Record;

import java.util.List;

public class RecordAdapter extends BaseAbstractAdapter<Record> {

    public RecordAdapter(List<Record> list, Context context) {
        super(list, context);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.record_item;
    }

    @Override
    protected void inflate(Record data, int i) {
        TextView mName = (TextView) findViewById(R.id.recordItem_tv_invited);
        TextView mTitle = (TextView) findViewById(R.id.recordItem_tv_started);
        TextView mTime = (TextView) findViewById(R.id.recordItem_tv_time);
        TextView mStatus = (TextView) findViewById(R.id.recordItem_tv_status);

        // invited_doctor and sponsor_doctor must both be non-null, or binding this row throws
        // NullPointerException.
        mName.setText(data.invited_doctor.name);
        mTitle.setText(data.sponsor_doctor.name);
        mTime.setText(data.created);
        mStatus.setText(data.status_text);
        // Color.parseColor throws IllegalArgumentException unless status_color is a colour string
        // such as #RRGGBB, so a missing or malformed value from the server breaks this row.
        mStatus.setTextColor(Color.parseColor(data.status_color));
    }
}
