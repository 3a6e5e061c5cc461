/*
 * Supplies the name/value cells of one record's status grid, using a view holder stored in each
 * cell's tag to skip repeated lookups. The list is kept by reference, and a null list would throw
 * in getCount, so callers pass only a non-empty list.
 */
package com.welletor.app.module.patient.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.bean.patient.PatientRecordItem;

import java.util.List;

/**
 * 问诊的数据列表适配器
 */
public class PatientDetailDataAdapter extends BaseAdapter {
    private List<PatientRecordItem> mItems;

    public PatientDetailDataAdapter(List<PatientRecordItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PatientRecordItem getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, since items have no stable key of their own here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New cells are inflated against the grid as parent without attaching them. Recycled cells
        // reuse the holder from their tag and only get new text.
        if (view == null) {
            holder = new ViewHolder();
            view = App.getInstance().getLayoutInflater().inflate(R.layout.patient_detail_data_item, viewGroup, false);
            holder.tvName = (TextView) view.findViewById(R.id.patientDetailDataItem_tv_name);
            holder.tvValue = (TextView) view.findViewById(R.id.patientDetailDataItem_tv_value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PatientRecordItem item = getItem(i);
        holder.tvName.setText(item.name);
        holder.tvValue.setText(item.value);
        return view;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }
}
