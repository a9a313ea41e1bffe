/*
 * Lists teachers as "gh-name" rows, using the same single-value row layout as SkbjAdapter. Each
 * row gets either the selected or the unselected text and background colours, depending on whether
 * its gh equals selectedGh. setData swaps in a new list and redraws.
 */
package com.dk.mp.sysyy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Rkls;

import java.util.List;

public class RklsAdapter extends BaseAdapter {
	private Context activity;
	private List<Rkls> data;
	/**
	 * Compared with each row's gh to pick the colours; it starts empty.
	 */
	private String selectedGh="";
	private LayoutInflater inflater;

	public RklsAdapter(Context activity, List<Rkls> data) {
		this.activity = activity;
		this.data = data;
	}

	public List<Rkls> getData() {
		return data;
	}

	public void setData(List<Rkls> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Rkls getItem(int position) {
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
		if (view == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.sysyy_sysyt_item, parent, false);
			holder.value = (TextView) view.findViewById(R.id.value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Example: gh 1001 with name X is shown as "1001-X".
		holder.value.setText(data.get(position).getGh()+"-"+data.get(position).getName());
		// Gravity and left padding are set in code on every bind, in addition to whatever the
		// layout declares.
		holder.value.setGravity(Gravity.CENTER_VERTICAL);
		holder.value.setPadding(20, 0, 0, 0);

		// Text and background colours are both set in each branch, so a recycled row never keeps
		// another row's highlight.
		if (selectedGh.equals(data.get(position).getGh())) {

			holder.value.setTextColor(activity.getResources().getColor(R.color.sys_fjh_xz));
			holder.value.setBackgroundColor(activity.getResources().getColor(R.color.list_xz));
		} else {

			holder.value.setTextColor(activity.getResources().getColor(R.color.sys_fjh_wxz));
			holder.value.setBackgroundColor(activity.getResources().getColor(R.color.list_wxz));
		}
		return view;
	}

	public static class ViewHolder {
		TextView value;
	}
}
