/*
 * Binds leave records into RecyclerView rows for a second list, using the same tick-to-select
 * scheme as QingJiaShenPiAdapter but its own broadcast, xjplsh. The map field holds the selection
 * as ids mapped to "1", and getIds() joins its keys with commas. When type is "db", the tick box
 * shows and the xjsj time block is hidden; for any other type, it is the other way round. Tapping
 * ckxq opens QingJiaMyDetailActivity with from set to xiaojia and the row's status passed as an
 * extra. This adapter has no clean() method, so setList is the only way here to reset the
 * selection.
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

public class XiaoJiaShenPiAdapter extends RecyclerView.Adapter<XiaoJiaShenPiAdapter.ViewHolder>{
    private Context context;
    private List<MyQj> list;
    private Map<String,String> map;
    private String type;

    public List<MyQj> getList() {
        return list;
    }
    /**
     * Replacing the list starts a fresh, empty selection; the view is not notified here.
     */
    public void setList(List<MyQj> list) {
        this.list = list;
        map = new HashMap<String, String>();
    }

    public XiaoJiaShenPiAdapter(Context context, List<MyQj> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        map = new HashMap<String, String>();
    }

    public MyQj getItem(int position) {
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xiaojia_shenpi_item,parent,false);
        return
                new ViewHolder(view);
    }

    /**
     * Comma-joins the selected ids in HashMap order; e.g. ticked ids 5 and 9 give "5,9" or "9,5",
     * and nothing ticked gives an empty string.
     */
    public String getIds(){
        String ids = "";
        int i=0;
        for (String key : map.keySet()) {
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
        holder.xjsj.setText(list.get(position).getXjsj());
        ColorUtils.setColor(context,holder.dqzt,list.get(position).getDqzt());
        //点击去查看详情
        holder.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the extras the other adapter sends, this adds xjzt from the status; the
                // string concatenation makes a null status arrive as the text null.
                Intent intent = new Intent(context, QingJiaMyDetailActivity.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("qjlxmc",list.get(position).getQjlx());
                intent.putExtra("type",type);
                intent.putExtra("from", "xiaojia");
                intent.putExtra("xs",list.get(position).getSqr());
                intent.putExtra("xjzt",""+list.get(position).getDqzt());
                context.startActivity(intent);
            }
        });
        // Both views are set on every bind, so a recycled holder never keeps the other type's
        // layout: db rows show the tick box and hide the time, and other rows do the reverse.
        if("db".equals(type)){
            holder.xz.setVisibility(View.VISIBLE);
            holder.xjsjview.setVisibility(View.GONE);
        }else {
            holder.xz.setVisibility(View.GONE);
            holder.xjsjview.setVisibility(View.VISIBLE);
        }
        // The icon is redrawn from the map on each bind, because a recycled holder may still show
        // another record's tick.
        if (map.get(list.get(position).getId()) != null) {
            holder.xz.setImageResource(R.drawable.qingjia_xz);
        } else {
            holder.xz.setImageResource(R.drawable.qingjia_wxz);
        }
        holder.xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the id in or out of the selection and updates only this holder's icon,
                // then sends xjplsh on every change.
                if (!"1".equals(map.get(list.get(position).getId()))) {
                    map.put(list.get(position).getId(), "1");
                    holder.xz.setImageResource(R.drawable.qingjia_xz);
                } else {
                    map.remove(list.get(position).getId());
                    holder.xz.setImageResource(R.drawable.qingjia_wxz);
                }
                BroadcastUtil.sendBroadcast(context, "xjplsh");  //发送广播
            }
        });
    }

    /**
     * xjsjview is the container shown or hidden by type, while xjsj holds the time text inside it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView xz;
        TextView qjlx,sqr,dqzt,xjsj;
        LinearLayout ckxq,xjsjview;
        public ViewHolder(View itemView) {
            super(itemView);
            xz = (ImageView) itemView.findViewById(R.id.xz);
            qjlx = (TextView)itemView.findViewById(R.id.qjlx);
            sqr=(TextView)itemView.findViewById(R.id.sqr);
            dqzt = (TextView)itemView.findViewById(R.id.dqzt);
            xjsj = (TextView)itemView.findViewById(R.id.xjsj);
            ckxq = (LinearLayout)itemView.findViewById(R.id.ckxq);
            xjsjview = (LinearLayout)itemView.findViewById(R.id.xjsjview);
        }
    }
}
