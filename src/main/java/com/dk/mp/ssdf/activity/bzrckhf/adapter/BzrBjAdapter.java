/*
 * Fills the class grid inside one room row: each cell shows a Bj item's getKffz value in fenshu
 * and its class name in bj, and BzrFjAdapter builds one of these per room from that room's class
 * list.
 */
package com.dk.mp.ssdf.activity.bzrckhf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Bj;

import java.util.List;

public class BzrBjAdapter extends BaseAdapter {
    private Context activity;
    private List<Bj> list;

    public BzrBjAdapter(Context a, List<Bj> list) {
        activity = a;
        this.list = list;
    }

    public List<Bj> getList() {
        return list;
    }

    public static final int NORMAL_IMAGE_TYPE = 0;
    public static final int ADD_IMAGE_TYPE = 1;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Bj getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Bj item = getItem(position);
        // A null entry is reported as ADD_IMAGE_TYPE, yet getView inflates the same layout and
        // reads the item the same way for both types.
        return item == null ? ADD_IMAGE_TYPE : NORMAL_IMAGE_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // The ViewHolder kept as the view tag means findViewById runs only when a cell is first
        // inflated; both texts are rewritten on every bind so recycled cells show their new item.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.activity_ssdf_bzr_bj, parent, false);
            holder.fenshu = view.findViewById(R.id.fenshu);
            holder.bj = view.findViewById(R.id.bj);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.fenshu.setText(list.get(position).getKffz());
        holder.bj.setText(list.get(position).getClassName());
        return view;
    }

    private final class ViewHolder {
        private TextView fenshu;
        private TextView bj;
    }


}
