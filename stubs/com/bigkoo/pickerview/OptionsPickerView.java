package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.List;

/**
 * Stand-in for the Android-PickerView library's options picker: a dialog with the title and the
 * one column of options it is given. A tap hands the option's index to the listener (the other
 * columns are 0); closing the dialog in any way is reported to the dismissal listener.
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private final String mTitle;
    private List<T> mOptions;
    private OnDismissListener mDismissListener;

    private OptionsPickerView(Builder builder) {
        mContext = builder.context;
        mSelectListener = builder.listener;
        mTitle = builder.title;
    }

    public void setPicker(List<T> options) {
        mOptions = options;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void show() {
        CharSequence[] items = new CharSequence[mOptions == null ? 0 : mOptions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(mOptions.get(i));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSelectListener != null) {
                            // The library reports a choice only when its confirm button is
                            // pressed, giving the wheels' current positions; here a tap on a row
                            // reports it at once, and the list then closes.
                            mSelectListener.onOptionsSelect(which, 0, 0, null);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss(OptionsPickerView.this);
                        }
                    }
                })
                .show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** The wheels' wrapping; a list has no ends to wrap, so it changes nothing here. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
