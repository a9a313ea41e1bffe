/*
 * Dialog showing a list of strings at 80% of the screen width. setListData fills the list, and a
 * tap on a row reports its position, together with the dialog, to the registered
 * DialogClickCallBack. The dialog does not dismiss itself on a tap, so the callback gets the
 * dialog to close it.
 */
package com.dk.mp.sxxj.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dk.mp.sxxj.R;

import java.util.List;

public class SelectDialog extends Dialog {

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView vListView;
	private DialogClickCallBack mDialogClickCallBack;


	/**
	 * Receives the dialog and the tapped row's 0-based position in the list given to setListData.
	 */
	public interface DialogClickCallBack {
		public void onSelectPosition(SelectDialog dialog, int position);
	}

	public void setDialogClickCallBack(DialogClickCallBack callBack) {
		this.mDialogClickCallBack = callBack;
	}

	public SelectDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}

	public SelectDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.select_dialog_layout,null);
		vListView = (ListView) view.findViewById(R.id.list_view);
		// Example: a 1080 px wide display gives a dialog 864 px wide; height wraps the list.
		int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8f);
		setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * 设置列表的数据
	 * @param mData
	 */
	public void setListData(List<String> mData){
		// Each call builds a new adapter and replaces the previous data; rows use the
		// item_select_dialog layout.
		ArrayAdapter mAdapter = new ArrayAdapter(mContext,R.layout.item_select_dialog,mData);
		vListView.setAdapter(mAdapter);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no callback set, taps are ignored.
				if (mDialogClickCallBack != null){
					mDialogClickCallBack.onSelectPosition(SelectDialog.this,position);
				}
			}
		});

	}
}
