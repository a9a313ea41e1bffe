/*
 * Bottom dialog for picking an image source. One listener handles all three buttons, so the caller
 * tells them apart by view id and also dismisses the dialog, since nothing here does.
 */
package com.dk.mp.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.core.R;

/**
 * 底部弹出的选图方式：拍照（zxj）、相册（xc）、取消（quxiao），点击交给调用者的监听。
 */
public class PopupSelectImage extends Dialog {

    public PopupSelectImage(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.MyDialogStyleBottom);
        setContentView(R.layout.core_popup_select_image);
        findViewById(R.id.zxj).setOnClickListener(listener);
        findViewById(R.id.xc).setOnClickListener(listener);
        findViewById(R.id.quxiao).setOnClickListener(listener);
        // Anchored to the bottom edge and stretched to full width, with height fitting the
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
