/*
 * Wraps the platform dialog builder to show a confirm prompt. "确定" runs the given listener; "取消"
 * has a null listener, so that button only closes the dialog.
 */
package com.dk.mp.core.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定时调用给定的监听，取消时关闭。
 */
public class AlertDialog {

    private final Context context;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String message, DialogInterface.OnClickListener onOk) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null);
        // A null or empty title leaves the dialog without a title bar.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
