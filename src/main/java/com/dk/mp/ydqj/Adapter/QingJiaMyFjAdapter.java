/*
 * Feeds a ListView with attachment rows, each inflated from one layout and filled with the file
 * name and an image that Glide loads from the attachment URL. Row views the ListView hands back
 * are reused, and each row is looked up by position in the list given at construction.
 */
package com.dk.mp.ydqj.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Fj;

import java.util.List;

/**
 * 详情中的附件：图片缩略图和文件名。
 */
public class QingJiaMyFjAdapter extends BaseAdapter {
    private final Activity context;
    private final List<Fj> list;

    public QingJiaMyFjAdapter(Activity context, List<Fj> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fj getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when no recycled row is offered.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.qingjia_my_fj_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(getItem(position).getName());
        // The placeholder shows until Glide finishes loading, and the load is tied to the
        // Activity's lifecycle.
        Glide.with(context).load(getItem(position).getUrl()).placeholder(R.mipmap.image_defualt)
                .into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
