/*
 * Binds room summary rows to the list on the bzr screen and launches the detail screen for a room.
 * Each row shows the room name, three deduction figures and an optional marker. The row's button
 * passes that room's deduction list in the intent to SsdfBzrDetailActivity. Views are recycled
 * through a ViewHolder stored as the view's tag, so getView only looks up child views when it
 * inflates a new row.
 */
package com.dk.mp.ssdf.activity.bzrckkf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckkf.SsdfBzrDetailActivity;
import com.dk.mp.ssdf.activity.bzrckkf.entity.LsCkFjh;
import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;

import java.io.Serializable;
import java.util.List;

public class LsCkfjhAdapter extends BaseAdapter {

    private List<LsCkFjh> data;
    private Activity mContext;


    /**
     * The list is kept by reference, so changes made to it outside later appear only after
     * notifyDataSetChanged.
     */
    public LsCkfjhAdapter(Activity mContext, List<LsCkFjh> data) {
        this.data = data;
        this.mContext = mContext;
    }

    /**
     * Swaps in a whole new list and redraws at once.
     */
    public void setData(List<LsCkFjh> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LsCkFjh getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_ls_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.ggqykf = (TextView) convertView.findViewById(R.id.ggqykf);
            holder.xskfhj = (TextView) convertView.findViewById(R.id.xskfhj);
            holder.bysyfz = (TextView) convertView.findViewById(R.id.bysyfz);
            holder.isHh = (ImageView) convertView.findViewById(R.id.isHh);
            holder.ckxq = (Button) convertView.findViewById(R.id.ckxq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(data.get(position).getName());
        holder.ggqykf.setText(data.get(position).getGgqykf());
        holder.xskfhj.setText(data.get(position).getXskfhj());
        holder.bysyfz.setText(data.get(position).getBysyfz());
        // Only the exact string "1" shows the marker; "0", null or any other value hides it and
        // frees its space.
        if ("1".equals(data.get(position).getIsHh())) {
            holder.isHh.setVisibility(View.VISIBLE);
        } else {
            holder.isHh.setVisibility(View.GONE);
        }

        // The listener is reset on every bind so that a recycled row opens the room now at this
        // position, not the one it showed before.
        holder.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<XsckKf> list = data.get(position).getKfList();
                Intent i = new Intent(mContext,SsdfBzrDetailActivity.class);
                // The cast needs the list object to be Serializable at runtime, as ArrayList is,
                // and its XsckKf items must serialize too, or putting or reading the extra fails.
                i.putExtra("list",(Serializable) list);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView name;
        TextView ggqykf;
        TextView xskfhj;
        TextView bysyfz;
        ImageView isHh;
        Button ckxq;
    }

}
