/*
 * Shows a list of XsckKf deduction records in a list view, one row per record with its date, type,
 * score and reason, on two alternating row backgrounds. The adapter holds the caller's list by
 * reference; setData swaps it and triggers a redraw. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.dk.mp.ssdf.activity.xsckkf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;

import java.util.List;

/**
 * 查询扣分
 */

public class XsckKfAdapter extends BaseAdapter {
    private List<XsckKf> data;
    private Activity mContext;

    public XsckKfAdapter(Activity mContext, List<XsckKf> data) {
        this.data = data;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference and notifies observers, so the list view asks again for getCount
     * and getView.
     */
    public void setData(List<XsckKf> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // data must be non-null, whether it came from the constructor or from setData, or this
        // throws a NullPointerException.
        return data.size();
    }

    @Override
    public XsckKf getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // The layout is inflated and the four TextViews looked up only for a new row; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_xs_item, parent, false);
            holder.rq = (TextView) view.findViewById(R.id.rq);
            holder.kflx = (TextView) view.findViewById(R.id.kflx);
            holder.kffz = (TextView) view.findViewById(R.id.kffz);
            holder.kfyy = (TextView) view.findViewById(R.id.kfyy);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.rq.setText(data.get(position).getRq());
        holder.kflx.setText(data.get(position).getKflx());
        holder.kffz.setText(data.get(position).getKffz());
        holder.kfyy.setText(data.get(position).getKfyy());
        // The background is set on every call because a recycled view keeps the last row's
        // drawable; position 0 gets ssdf_xsck_kf_one, 1 gets ssdf_xsck_kf_two, and 2 gets the
        // first again.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.ssdf_xsck_kf_one);
        } else {
            view.setBackgroundResource(R.drawable.ssdf_xsck_kf_two);
        }
        return view;
    }

    private static class ViewHolder {
        TextView rq;
        TextView kflx;
        TextView kffz;
        TextView kfyy;
    }
}
