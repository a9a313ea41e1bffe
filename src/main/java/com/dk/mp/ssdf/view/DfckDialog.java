/*
 * Builds a dialog that shows one deduction's remark and a row of photos loaded by Glide; tapping
 * the gb view closes it.
 */
package com.dk.mp.ssdf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ssdf.R;

/**
 * 打分查看：一条扣分的备注和照片（fjids 为逗号分隔的照片地址，可为空）。
 */
public class DfckDialog extends Dialog {

    public DfckDialog(Context context, String bz, String fjids) {
        super(context, R.style.MyDialogStyle);
        // Inflated with no parent because setContentView places it in the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.ssdf_dialog_dfck, null, false);
        setContentView(view);
        ((TextView) view.findViewById(R.id.bz)).setText(StringUtils.isNotEmpty(bz) ? bz : "无备注");
        LinearLayout images = (LinearLayout) view.findViewById(R.id.images);
        // With null or empty fjids the photo row stays empty; otherwise each comma-separated part
        // becomes one image, so "a.jpg,b.jpg" gives two views.
        if (StringUtils.isNotEmpty(fjids)) {
            for (String url : fjids.split(",")) {
                // Inflating against images without attaching gives the item the LayoutParams that
                // this container expects before addView adds it.
                ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.ssdf_dialog_dfck_image, images, false);
                // Glide shows image_defualt until the picture has loaded.
                Glide.with(context).load(url).placeholder(R.mipmap.image_defualt).into(image);
                images.addView(image);
            }
        }
        view.findViewById(R.id.gb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
