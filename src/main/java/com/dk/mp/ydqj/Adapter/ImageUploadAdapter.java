/*
 * Adapter that shows each local file path in data as a square, center-cropped thumbnail loaded by
 * Glide.
 */
package com.dk.mp.ydqj.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 待上传的图片（本地路径），每格一张缩略图。
 */
public class ImageUploadAdapter extends BaseAdapter {
    private final Activity context;
    private ArrayList<String> data;

    public ImageUploadAdapter(Activity context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the live list, so changes made through it need notifyDataSetChanged before they
     * show.
     */
    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Swaps in the new list and refreshes at once.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // data must not be null, because getCount calls size on it directly.
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as an ImageView; a new one is sized to an 80dp square
        // converted to pixels.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            int size = DeviceUtil.dip2px(context, 80);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Each path is loaded as a File, so it must be a local path; Glide clears any earlier
        // request on a recycled view when it starts this one.
        Glide.with(context).load(new File(getItem(position))).into(image);
        return image;
    }
}
