/*
 * Binds each Wj to one row of the wj_main_item layout, which has seven text fields. A ViewHolder
 * is stored in each row's tag, so recycled rows skip the findViewById lookups. The list is held by
 * reference. setData only swaps that reference, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.dk.mp.wj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.pjpy.R;
import com.dk.mp.wj.bean.Wj;

import java.util.List;

public class WjAdapter extends BaseAdapter {
    private Context activity;
    private List<Wj> data;

    public List<Wj> getData() {
        return data;
    }

    public void setData(List<Wj> data) {
        this.data = data;
    }

    public  WjAdapter(Context activity, List<Wj> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so a null list would throw here.
        return data.size();
    }

    @Override
    public Wj getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private LayoutInflater inflater;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A row is inflated only when the ListView supplies no recycled view. The parent is passed
        // with attachToRoot false so the row gets the parent's layout params without being added
        // to it.
        if (view == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.wj_main_item, parent, false);
            holder.xq = (TextView) view.findViewById(R.id.xq);
            holder.wjrq = (TextView) view.findViewById(R.id.wjrq);
            holder.cflx = (TextView) view.findViewById(R.id.cflx);
            holder.cfrq = (TextView) view.findViewById(R.id.cfrq);
            holder.cfwh = (TextView) view.findViewById(R.id.cfwh);
            holder.cfzt = (TextView) view.findViewById(R.id.cfzt);
            holder.wjqk = (TextView) view.findViewById(R.id.wjqk);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The xq field shows getXnxq, while each other field shows the getter of the same name.
        holder.xq.setText(data.get(position).getXnxq());
        holder.wjrq.setText(data.get(position).getWjrq());
        holder.cflx.setText(data.get(position).getCflx());
        holder.cfrq.setText(data.get(position).getCfrq());
        holder.cfwh.setText(data.get(position).getCfwh());
        holder.cfzt.setText(data.get(position).getCfzt());
        holder.wjqk.setText(data.get(position).getWjqk());

        return view;
    }

    /**
     * Caches the seven TextViews of one row so a recycled row can be rebound without searching its
     * views again.
     */
    public static class ViewHolder {
        TextView xq,wjrq,cflx,cfrq,cfwh,cfzt,wjqk;
    }
}
