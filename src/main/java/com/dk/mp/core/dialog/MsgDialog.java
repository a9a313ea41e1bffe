/*
 * Shows a short toast through the application context, so the toast holds no reference to the
 * caller's activity.
 */
package com.dk.mp.core.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息，不阻塞。
 */
public class MsgDialog {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
