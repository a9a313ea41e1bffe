/*
 * Binds a list of Rych beans to rows of a ListView. Each new row inflates the item layout once and
 * caches its three TextViews in a ViewHolder stored as the view's tag. Every getView call,
 * recycled rows included, fills those views with the bean's xnxq, rychName and rychJb values. The
 * list is held by reference, so callers change what is shown by calling setData and then
 * notifyDataSetChanged.
 */
package com.dk.mp.rych.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.pjpy.R;
import com.dk.mp.rych.bean.Rych;

import java.util.List;

public class RychAdapter extends BaseAdapter {
    private List<Rych> data;
    private Context activity;
    private LayoutInflater inflater;

    public List<Rych> getData() {
        return data;
    }

    public void setData(List<Rych> data) {
        this.data = data;
    }

    /**
     * Keeps the passed list itself rather than a copy; data must not be null, because getCount
     * calls size on it.
     */
    public RychAdapter(Context context, List<Rych> data) {
        this.activity = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Rych getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            // Passing attachToRoot as false lets the ListView add the row itself, while parent
            // still supplies the layout params.
            convertView = inflater.inflate(R.layout.jxj_main_item, parent, false);
            holder.xq = (TextView) convertView.findViewById(R.id.xq);
            holder.jxjmc = (TextView) convertView.findViewById(R.id.jxjmc);
            holder.jxjje = (TextView) convertView.findViewById(R.id.jxjje);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the cached views and skip the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.xq.setText(data.get(position).getXnxq());
        holder.jxjmc.setText(data.get(position).getRychName());
        holder.jxjje.setText(data.get(position).getRychJb());
        return convertView;
    }

    public static class ViewHolder {
        TextView xq;
        TextView jxjmc;
        TextView jxjje;
    }
}
