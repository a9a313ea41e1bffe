/*
 * Dialog that shows blocked periods as one multi-line text. The constructor sets the layout and
 * the close button, so setList can find the text view and fill it afterwards.
 */
package com.dk.mp.ydqj.ui.my;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Bksqsjd;

import java.util.List;

/**
 * 不可申请请假的时间段，每段一行：名称、开始至结束。
 */
public class BksqsjdDialog extends Dialog {

    public BksqsjdDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.qingjia_bksqsjd_dialog);
        // The confirm button only closes the dialog and returns no result.
        findViewById(R.id.qd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setList(List<Bksqsjd> list) {
        StringBuilder text = new StringBuilder();
        for (Bksqsjd sjd : list) {
            // A newline goes before every entry except the first, so two entries give "A：x 至
            // y\nB：z 至 w" with no trailing break. An empty list leaves the text empty.
            text.append(text.length() > 0 ? "\n" : "").append(sjd.getMc()).append("：")
                    .append(sjd.getKssj()).append(" 至 ").append(sjd.getJssj());
        }
        ((TextView) findViewById(R.id.nr)).setText(text);
    }
}
