/*
 * Builds a password-check dialog that shows a title, a card number and a password field, and
 * passes the typed password to a listener when confirm is tapped. The layout is inflated and every
 * view is looked up once in the constructor, so the setters and the listener work on those cached
 * views. Cancel only dismisses the dialog. Confirm leaves it open and hands the dialog to the
 * listener, which closes it.
 */
package com.dk.mp.ykt.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.ykt.R;

/**
 * 验证用户密码
 */
public class VerifyUserPasswordDialog extends Dialog {

    private Context context;		//上下文
    private View view;				//具体页面
    private View vCancel;		//取消按钮
    private TextView vTitle;		//标题

    private TextView vCardNo;       //卡号

    private TextView vConfirm;		//确定按钮

    private EditText vPassWord;     //密码输入框

    /**
     * 点击事件监听器
     */
    private OnDialogClickListener mOnDialogClickListener;


    /**
     * Both constructors call initContext only after super, because the window from getWindow() is
     * needed to measure the screen.
     */
    public VerifyUserPasswordDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public VerifyUserPasswordDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;

        //获取视图
        view = LayoutInflater.from(context).inflate(R.layout.dialog_verify_user_password, null, false);

        vPassWord = (EditText) view.findViewById(R.id.et_password);

        //标题
        vTitle = (TextView) view.findViewById(R.id.tv_title);

        //卡号
        vCardNo = (TextView) view.findViewById(R.id.tv_card_no);

        // Kept as a plain View, so the cancel control only needs to be clickable and not a
        // TextView.
        vCancel = view.findViewById(R.id.tv_cancel);

        //确定按钮
        vConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        //设置dialog的宽度是手机屏幕的78%，最大1100
        int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth()*0.78);
        // The width is 78% of the display width, capped at 1100 px; e.g. 1080 px gives 842, while
        // 1600 px gives 1248, which is cut to 1100.
        width = width>1100?1100:width;

        //添加视图
        this.setContentView(view,new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
        //点击外部区域不可关闭
        setCanceledOnTouchOutside(false);
        // Listeners are attached last, after every view field is assigned, because the confirm
        // handler reads vPassWord.
        setListener();
    }

    /**
     * 设置点击监听
     */
    private void setListener(){
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel never notifies the listener; it only closes the dialog.
                dismiss();
            }
        });
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping confirm does nothing and the dialog stays open.
                if (mOnDialogClickListener != null) {
                    String passWord = vPassWord.getText().toString();
                    // The password may be an empty string; the caller decides whether to check it
                    // and must dismiss the passed dialog itself.
                    mOnDialogClickListener.onConfirm(VerifyUserPasswordDialog.this, passWord);
                }
            }
        });
    }

    /**
     * Takes a String, so a call with a String argument picks this method over Dialog's setTitle
     * and writes to the layout's title view, not the window title.
     */
    public void setTitle(String title){
        vTitle.setText(title);
    }

    public void setCardNo(String cardNo){
        vCardNo.setText(cardNo);
    }

    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    /**
     * Dialog的确定按钮后返回Dialog本身
     */
    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog, String password);
    }

}
