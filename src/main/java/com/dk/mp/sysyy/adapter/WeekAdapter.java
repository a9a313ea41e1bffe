/*
 * Renders Week entries as day cells and highlights the one whose rq equals riqi. setData(riqi)
 * moves only the highlight, and setData(data, riqi) replaces the list and the highlight together.
 * Both redraw at once. Each cell also shows a badge with the entry's num when that is above zero.
 */
package com.dk.mp.sysyy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Week;

import java.util.List;

public class WeekAdapter extends BaseAdapter {

    private Activity activity;
    private List<Week> data;
    /**
     * Compared with each entry's rq using equals, so it must use the same format. A null value
     * highlights no cell.
     */
    private String riqi;
    private LayoutInflater inflater;

    public List<Week> getData() {
        return data;
    }

    public void setData(String riqi) {

        this.riqi = riqi;
        notifyDataSetChanged();
    }

    public void setData(List<Week> data, String riqi) {
        this.data = data;
        this.riqi = riqi;
        notifyDataSetChanged();
    }

    public WeekAdapter(Activity activity, List<Week> data, String riqi) {
        this.activity = activity;
        this.riqi = riqi;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Week getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled view arrives. Its three text views are cached
        // in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.sysyy_time_dialog_riqi, parent, false);
            holder.rq = (TextView) convertView.findViewById(R.id.rq);
            holder.zj = (TextView) convertView.findViewById(R.id.zj);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        // Removes every occurrence of the current year followed by "-". An rq that carries another
        // year is shown unchanged.
        holder.rq.setText(data.get(position).getRq().replace(TimeUtils.getNowyear() + "-", ""));
        // For example, 星期一 becomes 周一. Text without 星期 is shown as it is.
        holder.zj.setText(data.get(position).getZj().replace("星期", "周"));
        // Both branches set the background and both text colours, because a recycled cell may
        // still carry the other look.
        if (data.get(position).getRq().equals(riqi)) {
            convertView.setBackgroundResource(R.drawable.week_selected);
            holder.rq.setTextColor(Color.WHITE);
            holder.zj.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundResource(R.drawable.week_unselect);
            holder.rq.setTextColor(Color.BLACK);
            holder.zj.setTextColor(Color.GRAY);
        }
        // A num of zero or below hides the badge with GONE, so it takes no space. Visibility is
        // set in both branches because cells are recycled.
        if (data.get(position).getNum() > 0) {
            holder.num.setText(data.get(position).getNum() + "");
            holder.num.setVisibility(View.VISIBLE);
        } else {
            holder.num.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {

        TextView rq;    //日期
        TextView zj;   //周几
        TextView num;   //数量
    }


}
