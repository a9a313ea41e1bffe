/*
 * Lists room numbers in a selection dialog and draws each one as booked, selected or free. The
 * selection is a single id held in fjhid, and setData replaces it and redraws; the row list itself
 * is never replaced after construction. getView checks the booked state first, so a booked row
 * always gets the booked look even if its id is the selected one.
 */
package com.dk.mp.sysyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Fjh;

import java.util.List;

public class FjhAdapter extends BaseAdapter {
	private Context activity;
	private List<Fjh> data;
	private LayoutInflater inflater;
	/**
	 * Id of the selected row, compared with each Fjh id; the constructor overwrites the empty
	 * default with the caller's value.
	 */
	private String fjhid="";
	
	public FjhAdapter(Context activity,List<Fjh> data,String fjhid){
		this.activity = activity;
		this.fjhid = fjhid;
		this.data = data;
	}
	
	public List<Fjh> getData() {
		return data;
	}

	/**
	 * This only moves the selection; the rows stay the same.
	 */
	public void setData(String fjhid) {
		this.fjhid = fjhid;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Fjh getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if(view == null){
			holder = new ViewHolder();
			inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.sysyy_fjh_dialog_item, parent,false);

			holder.fjh = (TextView)view.findViewById(R.id.fjh);
			holder.yyy =  (TextView)view.findViewById(R.id.yyy);
			holder.check = (ImageView)view.findViewById(R.id.check);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.fjh.setText(data.get(position).getFjhName());
		// Isyy "1" marks a booked room: white background, booked text colour, a blank check image
		// and the booked label shown.
		if("1".equals(data.get(position).getIsyy())){
			view.setBackgroundResource(R.drawable.sysyy_fjh_bg_white);
			holder.fjh.setTextColor(activity.getResources().getColor(R.color.sys_fjh_yyy));
			holder.check.setImageResource(R.drawable.checknull);
			holder.yyy.setVisibility(View.VISIBLE);
		}else{
            // A recycled view may still show the booked label from another row, so it is hidden
            // here.
            holder.yyy.setVisibility(View.GONE);
			// Calls equals on fjhid, so fjhid must be non-null when rows are drawn. Example: fjhid
			// "12" and a free row with id "12" gets the blue background and the checked box.
			if(fjhid.equals(data.get(position).getId())){
				view.setBackgroundResource(R.drawable.sysyy_fjh_bg_blue);
				holder.fjh.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				holder.check.setImageResource(R.drawable.checkbox_check);
			}else{
				view.setBackgroundResource(R.drawable.sysyy_fjh_bg_gray);
				holder.fjh.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				holder.check.setImageResource(R.drawable.checkempty);
			}
		}
		return view;
	}
	public static class ViewHolder {
        TextView fjh;
        TextView yyy;
        ImageView check;
    }
}
