/*
 * Backs a list of picked image paths, where each row shows the image at its path, a delete button
 * and a tap target that opens a full-screen preview. The adapter keeps one path list, which
 * callers can replace through myNotifyDataSetChanged or read through getList. The delete handler
 * removes from that same list in place and only broadcasts "addrefesh", so redrawing is left to
 * whoever listens. A type of "read" hides the delete buttons, and any other value shows them.
 */
package com.dk.mp.ssdf.activity.sgdf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dk.mp.core.ui.ImageListPreviewActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.ssdf.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class AddAdapter extends BaseAdapter {

	/**
	 * 普通图片的type
	 */
	public static final int NORMAL_IMAGE_TYPE = 0;
	/**
	 * 显示"+"图片的type
	 */
	public static final int ADD_IMAGE_TYPE = 1;
	/**
	 * 图片存储的路径集合
	 */
	private ArrayList<String> mImagePathList; 
	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * Defaults to "add". The second constructor keeps this default, so only a type passed to the
	 * first constructor can hide the delete buttons.
	 */
	private String type = "add";
	
	
	public AddAdapter(Activity activity, String type) {
		this.mImagePathList = new ArrayList<String>();
		this.activity = activity;
		this.type = type;
	}
	/**
	 * Uses the caller's list as is, so removals made by the delete buttons change that list too.
	 */
	public AddAdapter(Activity activity,ArrayList<String> mImagePathList){
		this.mImagePathList = mImagePathList;
		this.activity = activity;
	}
	/**
	 * 重新设置绑定的集合实体并刷新显示
	 * @param mImagePathList
	 */
	public void myNotifyDataSetChanged(ArrayList<String> mImagePathList){
		this.mImagePathList = mImagePathList;
		super.notifyDataSetChanged();
	}
	
	public ArrayList<String> getList(){
		return mImagePathList;
	}
	
	@Override
	public int getCount() {
		return mImagePathList.size();
	}

	@Override
	public String getItem(int position) {
		return mImagePathList.get(position);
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
		// A null path counts as the separate "+" view type, and any non-null path is a normal
		// image.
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
			itemView = LayoutInflater.from(activity).inflate(R.layout.activity_ssdf_image_item,
					parent, false);
			viewHolder.image = (ImageView) itemView.findViewById(R.id.id_add_image);
			viewHolder.delete = (ImageButton) itemView.findViewById(R.id.delete);
			itemView.setTag(viewHolder);
		} else {
			// On reuse, the holder stored in the tag supplies the image and delete views without
			// another findViewById.
			viewHolder = (ViewHolder) convertView.getTag();
			itemView = convertView;
		}

		
		if("read".equals(type)){
			viewHolder.delete.setVisibility(View.GONE);
		}else{
			viewHolder.delete.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached again on each bind, so a recycled row acts on its current
		// position and not the one it was first inflated for.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by index without notifyDataSetChanged. For example, deleting position 1
				// of [a, b, c] leaves [a, c], and the "addrefesh" broadcast is the only signal
				// that the list changed.
				mImagePathList.remove(position);
				BroadcastUtil.sendBroadcast(activity, "addrefesh");
			}
		});
		
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ImageListPreviewActivity.class);
				// The preview starts at the tapped index and receives the whole list, so it can
				// page through every path.
				intent.putExtra("index", position);
				intent.putStringArrayListExtra("list", mImagePathList);
				activity.startActivity(intent);

			}
		});
		


		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		// A new BitmapUtils is created on each bind and loads the image at this position's path
		// into the view.
		bitmapUtils.display(viewHolder.image, mImagePathList.get(position));



		return itemView;
	}
	
	
	private final class ViewHolder {
		public ImageView image;
		ImageButton delete;
	}

	
}
