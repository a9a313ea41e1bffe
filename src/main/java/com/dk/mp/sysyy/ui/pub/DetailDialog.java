/*
 * Shows five read-only text values in a dialog 80% as wide as the screen, with a close button that
 * dismisses it. The values move in two steps: setDetail stores them in the underscore fields, then
 * onCreate binds the layout's views and copies the values over. FjhDialog builds one of these for
 * each tap on an item whose isyy is "1".
 */
package com.dk.mp.sysyy.ui.pub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dk.mp.sysyy.R;

/**
 * Read-only booking detail popup. Call setDetail before the first show, because onCreate copies the
 * values into the views only once.
 */
public class DetailDialog extends Dialog {

    public DetailDialog(@NonNull Context context) {
        super(context);
    }

    public DetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    private TextView fjname;
    private TextView yyrq;
    private TextView yysjd;
    private TextView yyr;
    private TextView kcmc;

    private String fjname_;
    private String yyrq_;
    private String yysjd_;
    private String yyr_;
    private String kcmc_;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysyy_detail_dialog);

        /********重新规定dialog的宽 *************/
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参值
        Point outSize = new Point();
        d.getSize(outSize);
        // Only the width is overridden: 0.8 of the display width, truncated. A 1080-pixel screen
        // gives 864, and a 1081-pixel screen also gives 864.
        layoutParams.width = (int) (outSize.x * 0.8);
        getWindow().setAttributes(layoutParams);

        fjname = (TextView) findViewById(R.id.fjname);
        yyrq = (TextView) findViewById(R.id.yyrq);
        yysjd = (TextView) findViewById(R.id.yysjd);
        yyr = (TextView) findViewById(R.id.yyr);
        kcmc = (TextView) findViewById(R.id.kcmc);
        // Any value that setDetail left null shows as empty text.
        fjname.setText(fjname_);
        yyrq.setText(yyrq_);
        yysjd.setText(yysjd_);
        yyr.setText(yyr_);
        kcmc.setText(kcmc_);
        findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface IOnConfirmListener {
        void onConfirm(DetailDialog dialog);
    }

    public interface IOnCancelListener {
        void onCancel(DetailDialog dialog);
    }

    /**
     * Argument order is fjname, yyrq, yysjd, yyr, kcmc, matching the views. Swapping two arguments
     * swaps their labels without any error.
     */
    public void setDetail(String fjname_, String yyrq_, String yysjd_, String yyr_, String kcmc_) {
        this.fjname_ = fjname_;
        this.yyrq_ = yyrq_;
        this.yysjd_ = yysjd_;
        this.yyr_ = yyr_;
        this.kcmc_ = kcmc_;
    }
}
