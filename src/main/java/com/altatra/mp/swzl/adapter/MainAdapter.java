/*
 * Feeds a list of Wp records to a list view, showing each record's name and its fbsj value in a
 * recycled row layout.
 */
package com.altatra.mp.swzl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altatra.mp.swzl.bean.Wp;
import com.dk.mp.swzl.R;

import java.util.List;

public class MainAdapter extends BaseAdapter{
    private List<Wp> data;
    private Context activity;
    private LayoutInflater inflater;
    public List<Wp> getData() {
        return data;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(List<Wp> data) {
        this.data = data;
    }

    public MainAdapter(Context activity,List<Wp> data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Wp getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A new row is inflated only when no view is offered for recycling. Otherwise the holder
        // stored in the tag supplies both text views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.swzl_item,parent,false);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Both fields are rebound on every call, because a recycled row still holds the text of
        // its previous position.
        holder.name.setText(data.get(position).getName());
        holder.time.setText(data.get(position).getFbsj());
        return view;
    }
    public static class ViewHolder {
        TextView name;
        TextView time;
    }
}
