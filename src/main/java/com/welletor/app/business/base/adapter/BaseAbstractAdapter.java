/*
 * Base for ListView adapters. Subclasses give a layout for each view type and fill each row in
 * inflate. getView recycles rows and keeps a ViewHolder per row that caches child views by id.
 * Before each inflate call, getView stores that row's holder in the shared mHolder field, so
 * findViewById and getHolder point at the right row only while inflate runs for it.
 */
package com.welletor.app.business.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the data list, inflates getItemLayoutId for each row and hands the
 * row's bean to inflate, where findViewById looks inside the row being bound.
 */
public abstract class BaseAbstractAdapter<T> extends BaseAdapter {

    protected List<T> mDataList;
    protected Context mContext;
    /**
     * Holds the row currently being bound and is overwritten for every row, so a subclass should
     * not keep it after inflate returns.
     */
    private ViewHolder mHolder;

    public BaseAbstractAdapter(List<T> dataList, Context context) {
        mDataList = dataList;
        mContext = context;
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract void inflate(T bean, int position);

    public List<T> getList() {
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, creating a list first if none was set; the passed list
     * itself is not kept.
     */
    public void addDataList(List<T> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws if no list was ever set; getCount reports 0 in that case, so the ListView does
        // not ask for items.
        return mDataList.get(position);
    }

    /**
     * The id is the position in the data list; list screens with a header row index the data by
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated, with the layout chosen by getItemViewType(position); a
        // recycled convertView already carries its holder in the tag, so its view cache is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(getItemLayoutId(getItemViewType(position)), parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        mHolder = (ViewHolder) convertView.getTag();
        inflate(getItem(position), position);
        return convertView;
    }

    /**
     * 当前绑定行的holder
     */
    protected ViewHolder getHolder() {
        return mHolder;
    }

    protected <V extends View> V findViewById(int id) {
        return mHolder.findViewById(id);
    }

    /**
     * Caches the row's views by id.
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        private final View mConvertView;

        public ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            // The first lookup of an id searches the row and stores what it finds; later lookups
            // of that id return the stored view without searching again.
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
