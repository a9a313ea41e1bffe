/*
 * Shows the chosen time slots as read-only rows, each with the date and time-period text of an Sjd
 * item. setData swaps in a new list and redraws. The adapter stores the caller's list reference as
 * it is, so changes made to that list show up on the next redraw.
 */
package com.dk.mp.sysyy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Sjd;

import java.util.List;

public class LsTimeCheckedAdapter extends BaseAdapter {
	private Activity activity;
	private List<Sjd> data;
	private LayoutInflater inflater;

	public List<Sjd> getData() {
		return data;
	}

	/**
	 * The list must be non-null, because getCount reads its size.
	 */
	public void setData(List<Sjd> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public LsTimeCheckedAdapter(Activity activity, List<Sjd> data) {
		this.activity = activity;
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
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(activity);
			// A row is inflated only when no view is offered for recycling; otherwise its holder
			// is taken back from the tag.
			view = inflater.inflate(R.layout.sysyy_sysyt_sjd_item, parent, false);
			holder.sjd = (TextView) view.findViewById(R.id.sjd);
			holder.riqi=(TextView) view.findViewById(R.id.riqi);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.riqi.setText(data.get(position).getDate());
		holder.sjd.setText(data.get(position).getSjd());
		return view;
	}

	public static class ViewHolder {
		TextView sjd;
		TextView riqi;
	}
}
