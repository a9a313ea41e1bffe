/*
 * Replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves: see
 * BasePickerView.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
