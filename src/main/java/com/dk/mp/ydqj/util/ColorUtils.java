/*
 * One static helper maps a status string to a color resource and applies it to a TextView. A null
 * status counts as empty and gets the default color.
 */
package com.dk.mp.ydqj.util;

import android.content.Context;
import android.widget.TextView;

import com.dk.mp.ydqj.R;

/**
 * 按审核状态的文字给状态着色：不通过红色，通过绿色，退回灰色，其余（待审核）橙色。
 */
public class ColorUtils {

    public static void setColor(Context context, TextView textView, String status) {
        int color = R.color.txt_shenhe;
        status = status == null ? "" : status;
        // "不通过" is tested first because it also contains "通过"; in the other order a rejected
        // status would turn green.
        if (status.contains("不通过")) {
            color = R.color.txt_btg;
        } else if (status.contains("通过")) {
            color = R.color.txt_tg;
        } else if (status.contains("退回")) {
            color = R.color.txt_cg;
        }
        textView.setTextColor(context.getResources().getColor(color));
    }
}
