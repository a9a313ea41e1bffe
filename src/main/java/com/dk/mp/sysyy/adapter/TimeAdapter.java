/*
 * Renders a list of Sjd entries as rows showing each entry's sjd text and a check icon, in one of
 * three looks. The caller owns checkedList, which is keyed by an entry's date followed directly by
 * its id. The adapter only reads that map, so after the caller adds or removes keys it must call
 * setData or notifyDataSetChanged for the rows to redraw.
 */
package com.dk.mp.sysyy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Sjd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAdapter extends BaseAdapter {

    private Activity activity;
    private List<Sjd> data;
    /**
     * Holds the caller's map by reference, not a copy. Both the constructor and setData replace it
     * wholesale.
     */
    Map<String, Sjd> checkedList = new HashMap<String, Sjd>();
    private LayoutInflater inflater;

    public List<Sjd> getData() {
        return data;
    }

    /**
     * Passing back the same map after changing it also works, because the refresh is what updates
     * the rows.
     */
    public void setData(Map<String, Sjd> checkedList) {
        this.checkedList = checkedList;
        notifyDataSetChanged();
    }

    public TimeAdapter(Activity activity, List<Sjd> data, Map<String, Sjd> map) {
        this.activity = activity;
        this.checkedList = map;
        this.data = data;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Sjd getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. Its two child views are cached in
        // the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.sysyy_time_dialog_item, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        holder.time.setText(data.get(position).getSjd());
        // Entries with sfyyy "0" always get the white look and the checknull icon, whatever
        // checkedList holds. Only other values reach the lookup below.
        if ("0".equals(data.get(position).getSfyyy())) {
            convertView.setBackgroundResource(R.drawable.sysyy_fjh_bg_white);
            holder.time.setTextColor(activity.getResources().getColor(R.color.sys_fjh_yyy));
            holder.check.setImageResource(R.drawable.checknull);
        } else if (checkedList.get(data.get(position).getDate() + data.get(position).getId()) == null) {
            // The lookup key is getDate() + getId() with no separator: date "d1" and id "3" give
            // "d13". The caller must build its keys the same way.
            convertView.setBackgroundResource(R.drawable.sysyy_fjh_bg_gray);
            holder.time.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
            holder.check.setImageResource(R.drawable.checkempty);
        } else {
            // Every branch sets the background, the text colour and the icon, because a recycled
            // row may still carry another look.
            convertView.setBackgroundResource(R.drawable.sysyy_fjh_bg_blue);
            holder.time.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
            holder.check.setImageResource(R.drawable.checkbox_check);
        }
        return convertView;
    }

    public static class ViewHolder {

        TextView time;    //时间段
        ImageView check;   //是否选中
    }


}
