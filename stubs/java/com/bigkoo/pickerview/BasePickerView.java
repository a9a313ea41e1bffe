/*
 * Replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the
 * members that the app calls, written from its callers. A picker is a dialog at the bottom of the
 * screen with "取消" and "确定" and one android.widget.NumberPicker per column. A user (or a test)
 * picks by setting the columns (tagged options1..3, or year, month, day) and clicking the view
 * tagged "submit"; the view tagged "cancel" closes the picker without a choice.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {

    private final Dialog dialog;
    private final LinearLayout columns;
    private OnDismissListener onDismissListener;

    BasePickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", "cancel"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(context, "确定", "submit"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        columns = new LinearLayout(context);
        root.addView(columns);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    private TextView button(Context context, String text, final String tag) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 24, 24, 24);
        button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("submit".equals(tag)) {
                    onSubmit(v);
                }
                dismiss();
            }
        });
        return button;
    }

    /** Adds a column showing these items, with the item at index selected. */
    NumberPicker addColumn(String tag, String[] items, int index) {
        NumberPicker column = new NumberPicker(dialog.getContext());
        column.setTag(tag);
        column.setDisplayedValues(items);
        column.setMinValue(0);
        column.setMaxValue(items.length - 1);
        column.setValue(Math.max(0, Math.min(index, items.length - 1)));
        columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    /** The user clicked "确定": hand the picked value to the listener. */
    abstract void onSubmit(View v);

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }

    /** Closes the picker; once closed, further calls do nothing and the listener is not told again. */
    public void dismiss() {
        dialog.dismiss();
    }
}
