/*
 * Lists deduction items (Kf), each with a name, a score and plus and minus buttons that change the
 * score in 0.5 steps. Each button reads the score view's current text, computes the new value,
 * writes the formatted text back and stores the parsed value into the Kf at that position, so the
 * shown text and the entity stay equal. The list is the caller's own, so the caller reads the
 * edited scores through getList.
 */
package com.dk.mp.ssdf.activity.sgdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.entity.Kf;

import java.util.List;
import java.util.Locale;

public class KfAdapter extends BaseAdapter {
	/**
	 * 普通图片的type
	 */
	public static final int NORMAL_IMAGE_TYPE = 0;
	/**
	 * 显示"+"图片的type
	 */
	public static final int ADD_IMAGE_TYPE = 1;
	/**
	 * The caller's list. Button edits are written straight into its Kf objects.
	 */
	private List<Kf> list;
	/**
	 * 上下文
	 */
	private Context activity;

	
	public KfAdapter(Context activity, List<Kf> list) {
		this.activity = activity;
		this.list = list;
	}
	
	public List<Kf> getList(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Kf getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据数据源的position返回需要显示的的layout的type
	 * type的值必须从0开始
	 */
	@Override
	public int getItemViewType(int position) {
		// A null item gives the "+" type.
		if(getItem(position) == null){
			return ADD_IMAGE_TYPE;
		}else {
			return NORMAL_IMAGE_TYPE;
		}
	}

	/**
	 * 返回所有的layout的数量
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View itemView = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			itemView = LayoutInflater.from(activity).inflate(R.layout.ssdf_dialog_item,
					parent, false);
			viewHolder.name = (TextView) itemView.findViewById(R.id.name);
			viewHolder.jia = (ImageView) itemView.findViewById(R.id.jia);
			viewHolder.jian = (ImageView) itemView.findViewById(R.id.jian);
			viewHolder.fenshu = (TextView) itemView.findViewById(R.id.fenshu);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			itemView = convertView;
		}
		
		viewHolder.name.setText(list.get(position).getName());
		// String concatenation of the score, e.g. 2.0 becomes "2.0", which Double.parseDouble
		// reads back on the first click.
		viewHolder.fenshu.setText(list.get(position).getFenshu()+"");
		viewHolder.jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The score is read from the view's text rather than from the entity, and the two
				// writes below keep them equal. For example, "1.5" becomes 2.0, shown as "2.0" and
				// stored as 2.0.
				Double fs = Double.parseDouble(viewHolder.fenshu.getText()+"");
				viewHolder.fenshu.setText(format(fs + 0.5));
				// The entity gets the value parsed back from the formatted text, so it matches the
				// one-decimal text exactly.
				list.get(position).setFenshu(Double.parseDouble(format(fs + 0.5)));
			}
			
		});
		viewHolder.jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Double fs = Double.parseDouble(viewHolder.fenshu.getText()+"");
				// Minus only acts at 0.5 or more, so the score never goes below zero. For example,
				// 0.5 gives 0.0, while 0.0 or 0.3 stay as they are.
				if(fs >= 0.5){
					viewHolder.fenshu.setText(format(fs - 0.5));
					list.get(position).setFenshu(Double.parseDouble(format(fs - 0.5)));
				}
				
			}
			
		});

		return itemView;
	}
	
	
	private final class ViewHolder {
		private TextView name;
		private TextView fenshu;
		private ImageView jia;
		private ImageView jian;
	}

	/**
	 * Always one decimal place, and a point in any locale, so a 0.5 step is never lost in the text
	 * and the text parses back.
	 */
	private String format(double i) {
		return String.format(Locale.US, "%.1f", i);
	}
	
}
