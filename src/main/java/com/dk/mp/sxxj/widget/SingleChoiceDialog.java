/*
 * Full-width dialog anchored at the bottom of the screen with a single wheel picker plus confirm
 * and cancel buttons. The caller supplies choices as a comma-separated string through
 * setDataToView and registers an OnConfirmListener. Confirm dismisses the dialog and reports the
 * wheel's current 0-based index; cancel, or a touch outside, only dismisses.
 */
package com.dk.mp.sxxj.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.core.widget.ArrayWheelAdapter;
import com.dk.mp.core.widget.WheelView;
import com.dk.mp.sxxj.R;

public class SingleChoiceDialog extends Dialog {

    private Context context;
    private WheelView vWheelView;
    private ArrayWheelAdapter adapter;

    private OnConfirmListener listener;

    public SingleChoiceDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public SingleChoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    protected SingleChoiceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice, null, false);
        // Bottom gravity, zero decor padding and a content width equal to the display width make
        // the dialog span the screen's bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);


        initView(view);
        setListener(view);
    }

    private void initView(View view) {
        vWheelView = (WheelView) view.findViewById(R.id.wheel_view);
    }

    private void setListener(View view) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting; the index is reported only when both a listener and
                // data are set, so confirming before setDataToView reports nothing.
                dismiss();
                if (listener != null && adapter != null) {
                    int index = vWheelView.getCurrentItem();
                    listener.setOnConfirmListener(index);
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDataToView(String data) {
        // Example: "A,B,C" gives three items, indexes 0 to 2. String.split drops trailing empty
        // strings, so "A,B," gives two items and "," gives none, leaving the adapter unset.
        String[] dataArray = data.split(",");
        if (dataArray.length > 0) {
            adapter = new ArrayWheelAdapter(dataArray);
            vWheelView.setAdapter(adapter);
            // Non-cyclic, so the wheel stops at both ends and starts on the first item.
            vWheelView.setCyclic(false);
            vWheelView.setCurrentItem(0);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the selected index into the array split from setDataToView's string.
     */
    public interface OnConfirmListener {
        void setOnConfirmListener(int index);
    }

}
