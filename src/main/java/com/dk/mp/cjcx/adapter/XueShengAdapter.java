/*
 * RecyclerView adapter that shows students from a ScoreInquiry list. Each row carries the name and
 * the id as student number, and rows have no click handling.
 */
package com.dk.mp.cjcx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.cjcx.R;
import com.dk.mp.cjcx.entity.ScoreInquiry;

import java.util.List;

/**
 * 学生列表：姓名、学号（学期 xueqiId 不在行中显示）。
 */
public class XueShengAdapter extends RecyclerView.Adapter<XueShengAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, so the caller must notify the adapter after changing this list.
     */
    private List<ScoreInquiry> mData;

    public XueShengAdapter(Context context, List<ScoreInquiry> data, String xueqiId) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_xuesheng_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ScoreInquiry xs = mData.get(position);
        holder.name.setText(xs.getName());
        // For student rows the id field carries the student number, shown in the xh view.
        holder.xh.setText(xs.getId());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up both text views once per created view, so binding only sets text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView xh;

        MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            xh = (TextView) view.findViewById(R.id.xh);
        }
    }
}
