/*
 * Builds the outer list on the class-teacher screen, one row per BzrCk entry, showing the entry's
 * date above a nested list of its rooms. Each bind creates a BzrFjAdapter from the entry's
 * getKfList and passes on the role and the entry's date. The nested rows use these to decide which
 * actions they offer and which day they refer to.
 */
package com.dk.mp.ssdf.activity.bzrckhf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.entity.BzrCk;
import com.dk.mp.ssdf.view.MyListView;

import java.util.List;

public class BzrCkAdapter extends BaseAdapter {
    private Activity activity;
    private List<BzrCk> list;
    private String role;//userType

    public BzrCkAdapter(Activity a, List<BzrCk> list, String role) {
        activity = a;
        this.list = list;
        this.role = role;
    }

    public List<BzrCk> getList() {
        return list;
    }

    public static final int NORMAL_IMAGE_TYPE = 0;
    public static final int ADD_IMAGE_TYPE = 1;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BzrCk getItem(int position) {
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
        BzrCk item = getItem(position);
        return item == null ? ADD_IMAGE_TYPE : NORMAL_IMAGE_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.activity_ssdf_bzr_riqi, parent, false);
            holder.riqi = view.findViewById(R.id.riqi);
            holder.myListView = view.findViewById(R.id.listView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.riqi.setText(list.get(position).getRq());
        // A fresh inner adapter is made on every bind, so a recycled row never keeps the previous
        // entry's rooms; the getRq value given here is what BzrFjAdapter later sends as the "date"
        // extra.
        holder.myListView.setAdapter(new BzrFjAdapter(activity, list.get(position).getKfList(), role, list.get(position).getRq()));
        return view;
    }

    private final class ViewHolder {
        private TextView riqi;
        private MyListView myListView;
    }


}
