/*
 * A dialog at the bottom of the screen with a NumberPicker wheel. setDataToView fills the wheel
 * with item names. The confirm button closes the dialog and passes the chosen index to the
 * listener. That index refers to the list given to setDataToView, so the list must be set before
 * the dialog is shown, and the caller must keep it to map the index back.
 */
package com.dk.mp.ssdf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.model.Common;

import java.util.List;

/**
 * 底部单选框：滚轮列出各项名称，确定时关闭并报告所选位置。
 */
public class SingleChoiceDialog extends Dialog {

    private NumberPicker vWheelView;
    private OnConfirmListener listener;

    public SingleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.ssdf_single_choice, null, false);
        // Gravity is set on the window to pin the dialog to the bottom, and full-width layout
        // params make it span the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        vWheelView = (NumberPicker) view.findViewById(R.id.wheel_view);
        // Wrapping is turned off, so scrolling stops at the first and last items.
        vWheelView.setWrapSelectorWheel(false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so whatever the listener opens
                // appears after this dialog has closed.
                dismiss();
                // With no listener set, confirm only closes the dialog.
                if (listener != null) {
                    listener.setOnConfirmListener(vWheelView.getValue());
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDataToView(List<Common> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        // Displayed values are cleared first because NumberPicker checks them against the range;
        // changing min and max while a shorter old array is still set could fail.
        vWheelView.setDisplayedValues(null);
        vWheelView.setMinValue(0);
        // Three items give a range of 0..2. An empty list gives -1, which NumberPicker rejects, so
        // the list needs at least one item.
        vWheelView.setMaxValue(names.length - 1);
        vWheelView.setDisplayedValues(names);
        // Each refill resets the selection to the first item.
        vWheelView.setValue(0);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        /** position：所选项在 setDataToView 所给列表中的位置 */
        void setOnConfirmListener(int position);
    }
}
