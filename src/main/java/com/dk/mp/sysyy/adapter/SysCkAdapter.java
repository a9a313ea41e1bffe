/*
 * Lists lab bookings, one row per SysCk, showing its name, date, times, yyr and skbj values. Each
 * value goes straight into its TextView with no hiding or highlighting, so an empty value leaves a
 * blank label. Rows are reused through the ViewHolder tag, and setData swaps in a new list and
 * redraws.
 */
package com.dk.mp.sysyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.SysCk;

import java.util.List;

public class SysCkAdapter extends BaseAdapter {
	private Context activity;
	private List<SysCk> data;
	private LayoutInflater inflater;

	public List<SysCk> getData() {
		return data;
	}

	public void setData(List<SysCk> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public SysCkAdapter(Context activity, List<SysCk> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SysCk getItem(int position) {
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
			view = inflater.inflate(R.layout.sysyy_ck_item, parent, false);
			holder.name =(TextView) view.findViewById(R.id.name);
			holder.date=(TextView) view.findViewById(R.id.date);
			holder.times=(TextView) view.findViewById(R.id.times);
			holder.yyr=(TextView) view.findViewById(R.id.yyr);
			holder.skbj=(TextView) view.findViewById(R.id.skbj);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// All five fields are overwritten on every bind, so recycled rows never show text from
		// another booking.
		holder.name.setText(data.get(position).getName());
		holder.times.setText(data.get(position).getTimes());
		holder.date.setText(data.get(position).getDate());
		holder.yyr.setText(data.get(position).getYyr());
		holder.skbj.setText(data.get(position).getSkbj());

		return view;
	}

    public static class ViewHolder {
        TextView name;
        TextView date;
        TextView times;
        TextView yyr;
        TextView skbj;
    }
}
