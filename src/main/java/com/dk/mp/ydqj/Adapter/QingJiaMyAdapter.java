/*
 * Binds the user's leave records to RecyclerView rows and turns a row tap into an Intent for the
 * detail screen. The adapter keeps only a reference to the caller's list, so setData swaps the
 * whole list and redraws every row. The Activity is used both to color the status text and to
 * start the detail screen.
 */
package com.dk.mp.ydqj.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.MyQj;
import com.dk.mp.ydqj.ui.my.QingJiaMyDetailActivity;
import com.dk.mp.ydqj.util.ColorUtils;

import java.util.List;

/**
 * 我的请假：每行请假类型、状态、时间、天数和销假状态；点击打开详情，审核通过且未销假的可销假。
 */
public class QingJiaMyAdapter extends RecyclerView.Adapter<QingJiaMyAdapter.ViewHolder> {
    private final Activity context;
    /**
     * Not copied, and it must be non-null because getItemCount reads its size.
     */
    private List<MyQj> list;

    public QingJiaMyAdapter(Activity context, List<MyQj> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<MyQj> list) {
        this.list = list;
        // This is a full refresh with no per-item diff, so every visible row binds again.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qingjia_my_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyQj qj = list.get(position);
        holder.qjlx.setText(qj.getQjlx());
        holder.dqzt.setText(qj.getDqzt());
        // The status color is chosen from the status text itself; see ColorUtils.
        ColorUtils.setColor(context, holder.dqzt, qj.getDqzt());
        holder.qjsj.setText(qj.getQjsj());
        holder.qjsd.setText(qj.getQjsd());
        holder.qjts.setText(qj.getQjts() + "天");
        // The cancel-leave line shows only when that status is non-empty, and its text is still
        // set below even while it is hidden.
        holder.xjzt.setVisibility(StringUtils.isNotEmpty(qj.getXjzt()) ? View.VISIBLE : View.GONE);
        holder.xjzt.setText("销假：" + qj.getXjzt());
        // Each bind makes a new listener that captures this row's record, so a recycled row never
        // opens an earlier record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QingJiaMyDetailActivity.class);
                intent.putExtra("id", qj.getId());
                intent.putExtra("qjlxmc", qj.getQjlx());
                intent.putExtra("xs", qj.getSqr());
                // Passed as the string "true" or "false". It is "true" only when the status is
                // exactly "审核通过" and there is no cancel-leave status yet, so status "审核通过" with an
                // empty xjzt gives "true", and any xjzt value gives "false".
                intent.putExtra("xj", String.valueOf("审核通过".equals(qj.getDqzt()) && !StringUtils.isNotEmpty(qj.getXjzt())));
                intent.putExtra("xjzt", qj.getXjzt());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView qjlx, dqzt, qjsj, qjsd, qjts, xjzt;

        public ViewHolder(View itemView) {
            super(itemView);
            qjlx = (TextView) itemView.findViewById(R.id.qjlx);
            dqzt = (TextView) itemView.findViewById(R.id.dqzt);
            qjsj = (TextView) itemView.findViewById(R.id.qjsj);
            qjsd = (TextView) itemView.findViewById(R.id.qjsd);
            qjts = (TextView) itemView.findViewById(R.id.qjts);
            xjzt = (TextView) itemView.findViewById(R.id.xjzt);
        }
    }
}
