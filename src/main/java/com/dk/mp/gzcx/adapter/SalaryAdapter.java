/*
 * Adapter that shows each Salary's title in a row inflated from app_salary_item, working on the
 * list it is given without copying it.
 */
package com.dk.mp.gzcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.gzcx.R;
import com.dk.mp.gzcx.entity.Salary;

import java.util.ArrayList;
import java.util.List;

/**
 * 工资Adapter
 */
public class SalaryAdapter extends BaseAdapter {
	/**
	 * Replaced by whichever list the constructor or setList supplies; that list must not be null,
	 * because getCount and getView call it directly.
	 */
	private List<Salary> list = new ArrayList<Salary>();
	private Context context;
	private LayoutInflater lif;

	public List<Salary> getList() {
		return list;
	}

	/**
	 * Does not refresh the view itself; callers must call notifyDataSetChanged after swapping the
	 * list.
	 */
	public void setList(List<Salary> list) {
		this.list = list;
	}

	public SalaryAdapter(Context context,List<Salary> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Salary getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView holder;
		if (convertView == null) {
			holder = new MyView();
			lif = LayoutInflater.from(context);
			// Inflated with no parent, so the row's root layout parameters are not tied to the
			// list.
			convertView = lif.inflate(R.layout.app_salary_item,null);
		} else {
			holder = (MyView) convertView.getTag();
		}
		Salary item = list.get(position);
		// The name view is looked up again on every bind and the holder stored in the row's tag.
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.name.setText(item.getTitle());
		convertView.setTag(holder);
		return convertView;
	}
	
	private static class MyView{
		private TextView name;
	}

}
