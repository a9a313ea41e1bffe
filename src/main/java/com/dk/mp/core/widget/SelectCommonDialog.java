/*
 * Bottom-anchored dialog with a non-cyclic wheel for choosing one Common entry by its name.
 * setDataToView stores the list and builds a wheel adapter over it. Confirm hands the entry at the
 * wheel's current index to the OnConfirmListener, while Cancel or an outside tap closes the
 * dialog. Confirm has no effect until setDataToView has been called with a non-empty list.
 */
package com.dk.mp.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Common;

import java.util.List;

public class SelectCommonDialog extends Dialog {

    private WheelView vWheelView;

    private List<Common> mList;

    private Context context;

    private WheelAdapter adapter;

    public SelectCommonDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public SelectCommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    protected SelectCommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    private void initContext(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_common,null,false);
        // Bottom gravity plus zero decor padding let the content, sized below to the full display
        // width, sit flush with the bottom and sides of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0,0,0,0);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        setContentView(view,new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        initView(view);
        setListener(view);
    }

    private void initView(View view){
        vWheelView = (WheelView)view.findViewById(R.id.wheel_view);
    }

    private OnConfirmListener listener;
    private void setListener(View view){
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing if no listener is set, if no adapter has been built yet or
                // if the list is now empty. Confirm does not dismiss the dialog, so the listener
                // gets the dialog to do that.
                if(listener!=null&&adapter!=null&&mList.size()>0){
                    // The adapter maps wheel index i to mList.get(i), so the wheel position
                    // indexes the list directly.
                    int position = vWheelView.getCurrentItem();
                    listener.onConfirm(SelectCommonDialog.this,mList.get(position));
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The list must not be null. An empty list replaces mList but leaves the wheel and any earlier
     * adapter untouched.
     */
    public void setDataToView(List<Common> list){
        this.mList = list;
        if(mList.size()>0){
            adapter = new WheelAdapter() {
                // Reads the mList field on each call, not a copy taken when the adapter was built.
                @Override
                public int getItemsCount() {
                    return mList.size();
                }

                @Override
                public String getItem(int i) {
                    return mList.get(i).getName();
                }

                @Override
                public int getMaximumLength() {
                    int length = 0;
                    for (Common common : mList) {
                        length = Math.max(length, common.getName().length());
                    }
                    return length;
                }
            };
            vWheelView.setAdapter(adapter);
            vWheelView.setCyclic(false);
            // Each new non-empty list starts on its first entry.
            vWheelView.setCurrentItem(0);
        }
    }

    public interface OnConfirmListener{
        void onConfirm(Dialog dialog, Common common);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
