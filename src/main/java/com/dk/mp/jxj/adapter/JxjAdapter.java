/*
 * Renders each Jxj as a row of three TextViews from jxj_main_item. Rows are reused through a
 * ViewHolder kept in the view's tag. The list comes from the constructor or from setData, and
 * callers must call notifyDataSetChanged after setData.
 */
package com.dk.mp.jxj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.jxj.bean.Jxj;
import com.dk.mp.pjpy.R;

import java.util.List;

public class JxjAdapter extends BaseAdapter {

	private List<Jxj> data;
	private LayoutInflater inflater;
	private Context activity;

	public List<Jxj> getData() {
		return data;
	}

	public void setData(List<Jxj> data) {
		this.data = data;
	}

	public JxjAdapter(Context activity, List<Jxj> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list must be non-null; the activity only passes a parsed list after checking that it
		// has entries.
		return data.size();
	}

	@Override
	public Jxj getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its TextViews cached once; a recycled row reads the holder
		// back from its tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(activity);
			// attachToRoot is false because ListView attaches the row itself.
			convertView = inflater.inflate(R.layout.jxj_main_item, parent,false);
			holder.xq = (TextView) convertView.findViewById(R.id.xq);
			holder.jxjmc = (TextView) convertView.findViewById(R.id.jxjmc);
			holder.jxjje = (TextView) convertView.findViewById(R.id.jxjje);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.xq.setText(data.get(position).getXnxq());
		holder.jxjmc.setText(data.get(position).getJxjName());
		holder.jxjje.setText(data.get(position).getJxjMoney());
		return convertView;
	}

	public static class ViewHolder {
		TextView xq;
		TextView jxjmc;
		TextView jxjje;
	}
}
