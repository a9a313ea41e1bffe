/*
 * Builds a confirm/cancel dialog from the dialog_confirm_cancel layout and sends each button press
 * to one IOnCancelConfirmListener. The listener receives the dialog itself, so the caller decides
 * whether to dismiss it. The constructor inflates and sizes the content, then wires the three
 * buttons. The public setters afterwards only change the text, color or visibility of those
 * inflated views. setSingleChoose swaps the two-button row for a single button whose press goes to
 * its own callback, and the tips and message views are made visible whenever text is set on them.
 */
package com.dk.mp.core.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dk.mp.core.R;

public class ConfirmCancelDialog extends Dialog {

    private View view;
    private TextView vTips,vMessage,vCancel,vConfirm,vSingle;
    private View vMultiChooseView;
    private Context context;

    /**
     * Receives every button press; when it is null, presses do nothing.
     */
    private IOnCancelConfirmListener onCancelConfirmListener;

    public ConfirmCancelDialog(Context context, IOnCancelConfirmListener onCancelConfirmListener, int themeResId){
        super(context,themeResId);
        this.context=context;
        this.onCancelConfirmListener = onCancelConfirmListener;
        // initView must run before setListener, because setListener attaches click handlers to the
        // views that initView looks up.
        initView(context);
        setListener();
    }

    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onCancelConfirmListener!=null){
                onCancelConfirmListener.setOnCancelListener(ConfirmCancelDialog.this);
            }
        }
    };

    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onCancelConfirmListener!=null){
                onCancelConfirmListener.setOnConfirmListener(ConfirmCancelDialog.this);
            }
        }
    };

    private View.OnClickListener mSingleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onCancelConfirmListener!=null){
                onCancelConfirmListener.setOnSingleListener(ConfirmCancelDialog.this);
            }
        }
    };

    private void setListener(){
        vCancel.setOnClickListener(mCancelListener);
        vConfirm.setOnClickListener(mConfirmListener);
        vSingle.setOnClickListener(mSingleListener);
    }

    public void setCancelText(int resId){
        vCancel.setText(resId);
    }

    public void setConfirmText(int resId){
        vConfirm.setText(resId);
    }

    /**
     * Passing false changes nothing, so the two-button row and the single button keep whatever
     * visibility they already have.
     */
    public void setSingleChoose(boolean onlySingle){
        if(onlySingle){
            vMultiChooseView.setVisibility(View.GONE);
            vSingle.setVisibility(View.VISIBLE);
        }

    }

    public void setSingleText(String text){
        vSingle.setText(text);
    }

    public void setSingleText(int resId){
        vSingle.setText(resId);
    }

    public void setTipsText(String text){
        vTips.setText(text);
        vTips.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the string through the constructor's context and delegates to setTipsText, which
     * also makes the tips view visible.
     */
    public void setTips(int resId){
        String text=context.getResources().getString(resId);
        setTipsText(text);
    }


    public void setMessageText(String text){
        vMessage.setText(text);
        vMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageText(String text, int count){
        vMessage.setText(text);
        vMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId){
        setMessageText(context.getResources().getString(resId));
    }

    /**
     * formatArgs fill the placeholders of the string resource, e.g. a resource "%1$d items" with 3
     * gives "3 items".
     */
    public void setMessage(int resId, Object... formatArgs){
        setMessageText(context.getResources().getString(resId,formatArgs));
    }

    public void setConfirmTextColorDark(){
        vConfirm.setTextColor(context.getResources().getColor(R.color.grey_dark));
    }

    public void setCancelTextColorDark(){
        vCancel.setTextColor(context.getResources().getColor(R.color.grey_dark));
    }

    @SuppressLint("InflateParams")
    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_confirm_cancel,null);
        vMultiChooseView = view.findViewById(R.id.lay_multi_choose);
        vCancel = (TextView)view.findViewById(R.id.tv_cancel);
        vConfirm = (TextView)view.findViewById(R.id.tv_confirm);
        vSingle = (TextView)view.findViewById(R.id.tv_single);
        vTips = (TextView)view.findViewById(R.id.tv_tips);
        vMessage=(TextView)view.findViewById(R.id.tv_message);
        // Width is 80% of the default display width (e.g. 1080 px gives 864 px) and height is
        // MATCH_PARENT. getWindow() already works here because Dialog creates its window in its
        // own constructor.
        WindowManager windowManager = getWindow().getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        int width = (int) (d.getWidth() * 0.8f);
        setContentView(view,new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps outside do not cancel the dialog, but the back key still can unless the caller
        // turns cancelling off.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Callbacks for the three buttons; each receives this dialog, and no button dismisses it on
     * its own.
     */
    public interface IOnCancelConfirmListener{
        void setOnCancelListener(Dialog dialog);
        void setOnConfirmListener(Dialog dialog);
        void setOnSingleListener(Dialog dialog);
    }

    /**
     * Exposes the message view so callers can style it beyond what the setters offer.
     */
    public TextView getMessageText() {
        return vMessage;
    }
}
