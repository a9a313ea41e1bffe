/*
 * Shows one row per Cw with its name, an add button and a nested list of its Kf deductions that
 * score above zero. The nested list is rebuilt on each bind: old child views are removed, then one
 * item is inflated per positive-score Kf and tinted by its type. The add button opens an
 * SsdfDialog for that Cw's id and its own Kf list, so changes made in the dialog land in the same
 * objects this adapter renders. A type of "read" hides the add button.
 */
package com.dk.mp.ssdf.activity.sgdf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.SsdfDialog;
import com.dk.mp.ssdf.activity.sgdf.entity.Cw;
import com.dk.mp.ssdf.activity.sgdf.entity.Kf;

import java.util.List;

/**
 * 添加扣分项列表
 */
public class SsdfAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Cw> data;
	private String type;
	
	public SsdfAdapter(Activity activity, List<Cw> data, String type) {
		this.data = data;
		mContext = activity;
		this.type = type;
	}
	
	public void setData(List<Cw> data) {
		// Replaces the whole list and redraws. The previous list is not kept.
		this.data = data;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Cw getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		View itemView;
		if (view == null) {
			viewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_item,
					viewGroup, false);
			viewHolder.name = (TextView) itemView.findViewById(R.id.name);
			viewHolder.add = (ImageView) itemView.findViewById(R.id.add);
			viewHolder.kfx = (LinearLayout) itemView.findViewById(R.id.kfx);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			itemView = view;
		}
		viewHolder.name.setText(data.get(position).getName());

		if("read".equals(type)){
			viewHolder.add.setVisibility(View.GONE);
		}else{
			viewHolder.add.setVisibility(View.VISIBLE);
		}
		// Clearing first matters because rows are recycled. Without it, a reused row would keep
		// the deduction views of the Cw it showed before.
		viewHolder.kfx.removeAllViews();
		List<Kf> kfx = data.get(position).getKfList();
		// Visibility follows the Kf count, while the loop below adds only Kf scoring above zero. A
		// Cw whose Kf all score 0 therefore shows the container with no children.
		if(kfx.size() >0){
			viewHolder.kfx.setVisibility(View.VISIBLE);
		}else{
			viewHolder.kfx.setVisibility(View.GONE);
		}
		
		for(int i = 0;i<kfx.size();i++){
			// Zero or negative scores are left out. For example, scores 0, 1.5 and 2 add two rows.
			if(kfx.get(i).getFenshu() > 0){
				View kfxitemView = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_kfx_item,
						viewGroup, false);
				TextView  kfxname = (TextView) kfxitemView.findViewById(R.id.name);
				TextView  kfxtype = (TextView) kfxitemView.findViewById(R.id.type);
				TextView  kfxfenshu = (TextView) kfxitemView.findViewById(R.id.fenshu);
				kfxname.setText(kfx.get(i).getName());
				kfxtype.setText(kfx.get(i).getType());
				// For example, 1.5 shows as "1.5分".
				kfxfenshu.setText(kfx.get(i).getFenshu()+ "分");
				
				//type：公共区域（绿色）、违纪（橙色）、普通（蓝色）
				if("公共区域".equals(kfx.get(i).getType())){
					// "公共区域" is shortened to "公共" on screen. The other two types keep their text,
					// and an unknown type keeps the layout's default color and background.
					kfxtype.setText("公共");
					kfxtype.setTextColor(mContext.getResources().getColor(R.color.green));
					kfxtype.setBackgroundResource(R.drawable.green_xuxian);
				}else if("违纪".equals(kfx.get(i).getType())){
					kfxtype.setTextColor(mContext.getResources().getColor(R.color.orange));
					kfxtype.setBackgroundResource(R.drawable.orange_xuxian);
				}else if("普通".equals(kfx.get(i).getType())){
					kfxtype.setTextColor(mContext.getResources().getColor(R.color.blue));
					kfxtype.setBackgroundResource(R.drawable.blue_xuxian);
				}

				viewHolder.kfx.addView(kfxitemView);
			}
		}

		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets this row's live Kf list, not a copy, and is shown against the
				// activity's view with id back.
				new SsdfDialog(mContext, getItem(position).getId(), data.get(position).getKfList()).show(mContext.findViewById(R.id.back));
			}
		});
		return itemView;
	}

	private static class ViewHolder {
		TextView name;
		ImageView add;
		LinearLayout kfx;
	}


}
