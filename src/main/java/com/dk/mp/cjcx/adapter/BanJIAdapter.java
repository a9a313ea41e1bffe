/*
 * RecyclerView adapter that shows one row per class from a ScoreInquiry list. Tapping a row opens
 * XueShengListActivity with the class name as title, the class id, and the term id given at
 * construction, which is the same for every row.
 */
package com.dk.mp.cjcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.cjcx.R;
import com.dk.mp.cjcx.XueShengListActivity;
import com.dk.mp.cjcx.entity.ScoreInquiry;

import java.util.List;

/**
 * 班级列表：点击一个班级打开它的学生列表。
 */
public class BanJIAdapter extends RecyclerView.Adapter<BanJIAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing this
     * list.
     */
    private List<ScoreInquiry> mData;
    /**
     * Sent unchanged as the xqid extra for whichever row is tapped.
     */
    private String xueqiId;

    public BanJIAdapter(Context context, List<ScoreInquiry> data, String xueqiId) {
        this.mContext = context;
        this.mData = data;
        this.xueqiId = xueqiId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_banji_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener can capture this row's item. The listener is set again on
        // each bind, so a recycled view opens the class now bound to it.
        final ScoreInquiry bj = mData.get(position);
        holder.name.setText(bj.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XueShengListActivity.class);
                intent.putExtra("title", bj.getName());
                intent.putExtra("xqid", xueqiId);
                intent.putExtra("bjid", bj.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
