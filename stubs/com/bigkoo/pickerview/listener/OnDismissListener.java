package com.bigkoo.pickerview.listener;

/** Stand-in for the Android-PickerView library's dismissal listener; o is the picker. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
