/*
 * Draws a row of tabs above the room dialog, giving each tab a left, centre, right or single-tab
 * background so the row reads as one segmented control. The selected tab is tracked by name, not
 * position: the constructor selects the first item's name, and setData moves the selection and
 * redraws. getView fills in the text and leaves styling to set, which decides from the item count
 * and the tab's position.
 */
package com.dk.mp.sysyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.FjhTab;

import java.util.ArrayList;
import java.util.List;

public class FjhTabAdapter extends BaseAdapter {
	private Context activity;
	/**
	 * This empty list is replaced by the constructor argument at once.
	 */
	private List<FjhTab> data = new ArrayList<FjhTab>();
	private LayoutInflater inflater;
	/**
	 * Name of the selected tab; it stays empty for an empty list.
	 */
	private String name = "";
	
	public FjhTabAdapter(Context activity,List<FjhTab> data){
		this.activity = activity;
		this.data = data;
		// Selects the first tab by default so one is highlighted before any setData call.
		if(this.data.size()>0){
			name = this.data.get(0).getName();
		}
	}
	
	public List<FjhTab> getData() {
		return data;
	}

	/**
	 * Matching is by name, so two tabs with the same name would both show as selected.
	 */
	public void setData(String name) {
		this.name = name;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FjhTab getItem(int position) {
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
			view = inflater.inflate(R.layout.sysyy_fjh_dialog_tab, parent,false);
			holder.one = (TextView)view.findViewById(R.id.one);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.one.setText(data.get(position).getName());
		set(view,holder.one,position);
		
		return view;
	}
	
	/**
	 * Each shape has a selected and an unselected background, paired with the selected or
	 * unselected text colour.
	 */
	private void set(View view,TextView textView,int position){
		// A lone tab is always drawn selected, whatever name holds.
		if (getCount()==1) {
			//one
			view.setBackgroundResource(R.drawable.tab_one_bg_selected);
			textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
		}else if (getCount()==2) {
			//两个
			if (position==0) {
				// With two tabs there is no centre: position 0 gets the left shape and position 1
				// the right.
				if(name.equals(data.get(position).getName())){
					view.setBackgroundResource(R.drawable.tab_left_bg_selected);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				}else{
					view.setBackgroundResource(R.drawable.tab_left_bg_unselect);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				}
			}else{
				if(name.equals(data.get(position).getName())){
					view.setBackgroundResource(R.drawable.tab_right_bg_selected);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				}else{
					view.setBackgroundResource(R.drawable.tab_right_bg_unselect);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				}
			}
		}else{
			// Example with four tabs: positions 0, 1, 2 and 3 get left, centre, centre and right.
			if (position==0) {
				//最左边
				if(name.equals(data.get(position).getName())){
					view.setBackgroundResource(R.drawable.tab_left_bg_selected);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				}else{
					view.setBackgroundResource(R.drawable.tab_left_bg_unselect);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				}
			}else if (position==data.size()-1) {
				//最右边
				if(name.equals(data.get(position).getName())){
					view.setBackgroundResource(R.drawable.tab_right_bg_selected);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				}else{
					view.setBackgroundResource(R.drawable.tab_right_bg_unselect);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				}
			}else {
				//中间
				if(name.equals(data.get(position).getName())){
					view.setBackgroundResource(R.drawable.tab_center_bg_selected);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
				}else{
					view.setBackgroundResource(R.drawable.tab_center_bg_unselect);
					textView.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
				}
			}
			
		}
	}

	public static class ViewHolder {
        TextView one;
    }
}
