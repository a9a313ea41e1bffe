/*
 * Shows a progress layout with a message line and a percentage line, and reports back-key presses
 * to an optional listener while keeping the dialog's normal back handling.
 */
package com.dk.mp.core.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dk.mp.core.R;

public class MyProgressDialog extends Dialog {

    private View view;

    private TextView message, progress;
    private OnBackPressedListener onBackPressedListener;

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public MyProgressDialog(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.progress_layout, null);
        message = (TextView) view.findViewById(R.id.message);
        progress = (TextView) view.findViewById(R.id.progress);
        setContentView(view);
    }

    /**
     * Also turns off cancelling by outside touch, so that setting takes effect only once a message
     * has been set.
     */
    public void setMessage(String msg) {
        setCanceledOnTouchOutside(false);
        message.setText(msg);
    }

    /**
     * The percentage view is revealed on first use; e.g. 45 is shown as "45 %". The value is
     * passed through without clamping.
     */
    public void setProgress(int progressValue) {
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
        progress.setText(progressValue + " %");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The listener is notified before super runs, so default back handling, such as
            // cancelling the dialog, still happens afterwards.
            case KeyEvent.KEYCODE_BACK:
                if(onBackPressedListener!=null){
                    onBackPressedListener.onBackPressed();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public interface OnBackPressedListener{
        void onBackPressed();
    }
}
