/*
 * Binds leave records (MyQj) into RecyclerView rows and tracks which rows the user has ticked for
 * a batch action. The map field is the shared selection state: its keys are record ids, a tick
 * adds an id with the value "1", and a second tick removes it. Each tick, and each clean() call,
 * sends the "qjplsh" broadcast, and getIds() turns the selection into a comma list. The tick box
 * is shown only when type is "db", and tapping a row's ckxq area opens QingJiaMyDetailActivity for
 * that record.
 */
package com.dk.mp.ydqj.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.MyQj;
import com.dk.mp.ydqj.ui.my.QingJiaMyDetailActivity;
import com.dk.mp.ydqj.util.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QingJiaShenPiAdapter extends RecyclerView.Adapter<QingJiaShenPiAdapter.ViewHolder> {
    private Context context;
    private List<MyQj> list;
    private Map<String,String> map;
    private String type;

    public List<MyQj> getList() {
        return list;
    }

    /**
     * Swapping in a new list also starts an empty selection, so ids ticked in the old list are
     * dropped; this method does not notify the view itself.
     */
    public void setList(List<MyQj> list) {
        this.list = list;
        map = new HashMap<String, String>();
    }

    public QingJiaShenPiAdapter(Context context, List<MyQj> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        map = new HashMap<String, String>();
    }

    /**
     * Empties the selection, redraws all rows so every tick icon returns to unselected, then
     * broadcasts so listeners learn the selection is now empty.
     */
    public void clean() {
        map.clear();
        notifyDataSetChanged();
        BroadcastUtil.sendBroadcast(context, "qjplsh");  //发送广播
    }

    public MyQj getItem(int position) {
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qingjia_shenpi_item,parent,false);
        return

                new ViewHolder(view);
    }

    /**
     * Joins the selected ids with commas in HashMap iteration order, not row order; e.g. ticked
     * ids a and b give "a,b" or "b,a", and no selection gives an empty string.
     */
    public String getIds(){
        String ids = "";
        int i=0;
        for (String key : map.keySet()) {
            // The counter keeps a comma off the front: the first key starts the string and each
            // later key is appended after a comma.
            if (i==0){
                ids = key;
            }else {
                ids+=","+key;
            }
        i++;
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.qjlx.setText(list.get(position).getQjlx());
        holder.sqr.setText(list.get(position).getSqr());
        holder.dqzt.setText(list.get(position).getDqzt());
        holder.sqsj.setText(list.get(position).getSqsj());
        ColorUtils.setColor(context,holder.dqzt,list.get(position).getDqzt());
        //点击去查看详情
        holder.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record id, leave type, the adapter's type and the applicant travel as
                // extras; from is fixed to qingjia, where XiaoJiaShenPiAdapter sends xiaojia to
                // the same screen.
                Intent intent = new Intent(context, QingJiaMyDetailActivity.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("qjlxmc",list.get(position).getQjlx());
                intent.putExtra("type",type);
                intent.putExtra("from", "qingjia");
                intent.putExtra("xs",list.get(position).getSqr());
                context.startActivity(intent);
            }
        });
        // Only the db type shows the tick box; other types hide it, though the icon and click
        // handler below are still set up.
        if("db".equals(type)){
            holder.xz.setVisibility(View.VISIBLE);
        }else {
            holder.xz.setVisibility(View.GONE);
        }
        // Holders are recycled, so the icon is set from the map on every bind; otherwise a row
        // could keep the tick of the record it showed before.
        if (map.get(list.get(position).getId()) != null) {
            holder.xz.setImageResource(R.drawable.qingjia_xz);
        } else {
            holder.xz.setImageResource(R.drawable.qingjia_wxz);
        }
        holder.xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tick toggles: an id not yet mapped to "1" is added, one already mapped is
                // removed. Only this holder's icon changes, with no notify call, and the broadcast
                // goes out on every toggle, on or off.
                if (!"1".equals(map.get(list.get(position).getId()))) {
                    map.put(list.get(position).getId(), "1");
                    holder.xz.setImageResource(R.drawable.qingjia_xz);
                } else {
                    map.remove(list.get(position).getId());
                    holder.xz.setImageResource(R.drawable.qingjia_wxz);
                }
                BroadcastUtil.sendBroadcast(context, "qjplsh");  //发送广播
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView xz;
        TextView qjlx,sqr,dqzt,sqsj;
        LinearLayout ckxq;
        public ViewHolder(View itemView) {
            super(itemView);
            xz = (ImageView) itemView.findViewById(R.id.xz);
            qjlx = (TextView)itemView.findViewById(R.id.qjlx);
            sqr=(TextView)itemView.findViewById(R.id.sqr);
            dqzt = (TextView)itemView.findViewById(R.id.dqzt);
            sqsj = (TextView)itemView.findViewById(R.id.sqsj);
            ckxq = (LinearLayout)itemView.findViewById(R.id.ckxq);
        }
    }
}
