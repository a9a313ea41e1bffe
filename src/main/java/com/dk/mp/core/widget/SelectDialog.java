/*
 * Dialog at 80% of the display width that lists plain strings and reports the tapped row's index,
 * together with the dialog, to a DialogClickCallBack. setListData fills the list. A tap does not
 * dismiss the dialog; that is left to the callback.
 */
package com.dk.mp.core.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dk.mp.core.R;

import java.util.List;

public class SelectDialog extends Dialog {

	private ListView vListView;

	private LayoutInflater mInflater;

	private Context mContext;

	private DialogClickCallBack mDialogClickCallBack;

	public SelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}

	public SelectDialog(Context context, int defStyleRes) {
		super(context, defStyleRes);
		initWithContext(context);
	}

	public SelectDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.select_dialog_layout,null);
		vListView = (ListView)view.findViewById(R.id.list_view);
		WindowManager windowManager = getWindow().getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		int width = (int) (d.getWidth() * 0.8f);
		// Height wraps the list; e.g. a 1080 px wide display gives a width of 864 px.
		setContentView(view,new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setListData(List<String> list){
		// Each call replaces the adapter. Because no text view id is given, ArrayAdapter needs the
		// root view of item_select_dialog to be a TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.item_select_dialog,list);
		vListView.setAdapter(adapter);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The callback is read at click time, so it can be set before or after
				// setListData; without one, taps are ignored.
				if(mDialogClickCallBack!=null){
					mDialogClickCallBack.onSelectPosition(SelectDialog.this,i);
				}
			}
		});
	}

	public interface DialogClickCallBack {
		void onSelectPosition(SelectDialog dialog, int position);
	}

	/***
	 *
	 * 设置点击事件返回的dialog和结果集下标
	 *
	 * @param dialogClickCallBack
	 */
	public void setDialogClickCallBack(DialogClickCallBack dialogClickCallBack) {
		mDialogClickCallBack = dialogClickCallBack;
	}

}
