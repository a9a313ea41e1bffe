/*
 * Draws each booking on the main list with its room name and time, optional course, teacher and
 * class lines, and a cancel action that opens SysyycxDialog. Each optional line is shown or
 * collapsed through the visibility of its TextView's parent, which is cast to LinearLayout, so the
 * row layout has to wrap each of these views in one. The class line also depends on the stored
 * user's role.
 */
package com.dk.mp.sysyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Sys;
import com.dk.mp.sysyy.ui.pub.SysyycxDialog;

import java.util.List;

public class SysAdapter extends BaseAdapter {
	private Context activity;
	private List<Sys> data;
	private LayoutInflater inflater;

	public List<Sys> getData() {
		return data;
	}

	public void setData(List<Sys> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public SysAdapter(Context activity, List<Sys> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Sys getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.sysyy_main_item, parent, false);
			holder.name =(TextView) view.findViewById(R.id.sysfjh);
			holder.time=(TextView) view.findViewById(R.id.yysj);
			holder.kcname=(TextView) view.findViewById(R.id.kcmc);
			holder.rkls=(TextView) view.findViewById(R.id.rkls);
			holder.skbj=(TextView) view.findViewById(R.id.skbj);
			holder.chexiao=(TextView) view.findViewById(R.id.chexiao);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(data.get(position).getName());
		holder.time.setText(data.get(position).getTime());
		// A new listener is set on every bind, so a recycled row cancels the booking at its
		// current position rather than the one it was first made for.
		holder.chexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the booking's id, name and time to the cancel dialog.
				new SysyycxDialog(activity,data.get(position).getId(), data.get(position).getName(), data.get(position).getTime()).show();
			}
		});
		// A missing or empty course name hides the whole course line instead of leaving a blank
		// label.
		if(StringUtils.isNotEmpty(data.get(position).getKcname())){

			holder.kcname.setText(data.get(position).getKcname());
			((LinearLayout)holder.kcname.getParent()).setVisibility(View.VISIBLE);
		}else{
			((LinearLayout)holder.kcname.getParent()).setVisibility(View.GONE);
		}
		// The teacher line follows the same rule: hidden when empty, shown with its text
		// otherwise.
		if(StringUtils.isNotEmpty(data.get(position).getRkls())){

			holder.rkls.setText(data.get(position).getRkls());
			((LinearLayout)holder.rkls.getParent()).setVisibility(View.VISIBLE);
		}else{
			((LinearLayout)holder.rkls.getParent()).setVisibility(View.GONE);
		}
		// When class text is present, it is shown for every role.
		if(StringUtils.isNotEmpty(data.get(position).getSkbj())){
			holder.skbj.setText(data.get(position).getSkbj());
			((LinearLayout)holder.skbj.getParent()).setVisibility(View.VISIBLE);
		}else{
			// The user is read from shared preferences on each bind that has no class text.
			User user = new CoreSharedPreferencesHelper(activity).getUser();
			// Students ("student" or "4") get no empty class line; other roles keep the line
			// visible with blank text, and the text is cleared so a recycled row shows no stale
			// class.
			if("student".equals(user.getRole()) || "4".equals(user.getRole()) ){
				((LinearLayout)holder.skbj.getParent()).setVisibility(View.GONE);
			}else{
				holder.skbj.setText("");
				((LinearLayout)holder.skbj.getParent()).setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

    public static class ViewHolder {
        TextView name;
        TextView kcname;
        TextView rkls;
        TextView time;
        TextView skbj;
        TextView chexiao;
    }
}
