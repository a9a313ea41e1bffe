/*
 * Shows the user's own leave requests as a pull-to-refresh, paged list and lets them start a new
 * request. pageNo drives paging: getList sends it, the response replaces mList on page 1 and is
 * appended on later pages, and setAdapter pushes mList into the adapter. A pull-down, a tap on the
 * error layout and an ACTION_REFRESH broadcast each reload the list. The receiver is registered in
 * initialize and unregistered in onDestroy.
 */
package com.dk.mp.ydqj.ui.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ydqj.Adapter.QingJiaMyAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.MyQj;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假我的申请
 */
public class QingJiaMyListActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Broadcast action that makes this list go back to page 1 and reload.
	 */
	public final static String ACTION_REFRESH = "com.test.action.refresh";

	QingJiaMyAdapter qingJiaMyAdapter;
	private ErrorLayout errorLayout;
	private PullLoadMoreRecyclerView mListView;
	private List<MyQj> mList = new ArrayList<>();
	private Activity mContext;

	private String title = "";

	/**
	 * 1-based page number sent as "pageNo"; reset to 1 on refresh and raised by one per load-more.
	 */
	private int pageNo = 1;

	@Override
	protected int getLayoutID() {
		return R.layout.qingjia_my_list;
	}

	@Override
	protected void initialize() {
		super.initialize();
		mContext= this;
		title= getIntent().getStringExtra("title");
		setTitle(title);
		findView();

		BroadcastUtil.registerReceiver(mContext, receiver, ACTION_REFRESH);

		getData();
	}
	private void findView(){
		errorLayout=(ErrorLayout)findViewById(R.id.error_layout);
		errorLayout.setOnClickListener(this);

		mListView = (PullLoadMoreRecyclerView)findViewById(R.id.listView);
		mListView.setLinearLayout();

		mListView.setAdapter(qingJiaMyAdapter);
		mListView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				if(DeviceUtil.checkNet2()){
					pageNo=1;
					getList();
					
				}
			}

			@Override
			public void onLoadMore() {
				// Loads another page only once at least 20 rows are held in total, so with 15 rows
				// the pull just ends.
				if(DeviceUtil.checkNet()&&mList.size()>=20){
					pageNo++;
					getList();

				}else{
					mListView.setPullLoadMoreCompleted();
				}
			}
		});

		findViewById(R.id.xzqj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QingJiaMyListActivity.this, QingJiaMyAddActivity.class);
				startActivity(intent);
			}
		});
	}

	public void getData(){
		if(DeviceUtil.checkNet()){
			getList();
		}else{
			errorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
		}
	}

	public void getList(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", pageNo);



		HttpUtil.getInstance().gsonRequest(new TypeToken<PageMsg<MyQj>>() {}, "apps/qingjia/getMyQj", map, new HttpListener<PageMsg<MyQj>>() {
			@Override
			public void onSuccess(PageMsg<MyQj> applyPageMsg) {
				// Any successful reply hides the error layout first; the empty case below may then
				// bring back the no-data view.
				errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);


				if(applyPageMsg.getList()!=null&&applyPageMsg.getList().size()>0){
					if(pageNo==1){
						// Page 1 replaces the list with the response's own list object, which
						// later pages then extend in place.
						mList = applyPageMsg.getList();
					}else{
						mList.addAll(applyPageMsg.getList());
					}
					setAdapter();
				}else {
					// An empty later page only ends the paging; the rows already shown stay.
					if(pageNo==1){
						errorLayout.setErrorType(ErrorLayout.NODATA);
					}
					mListView.setPullLoadMoreCompleted();
				}
			}
			@Override
			public void onError(VolleyError volleyError) {
				errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
				mListView.setPullLoadMoreCompleted();
			}
		});
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterReceiver(mContext,receiver);
	}

	@Override
	public void onClick(View v) {
		// The error layout is the only view using this listener, so a tap on it retries the load.
		getData();
	}

	private void setAdapter() {
		// The adapter is built on the first non-empty result and afterwards only given the current
		// list.
		if (qingJiaMyAdapter == null) {
			qingJiaMyAdapter = new QingJiaMyAdapter(mContext, mList);
			mListView.setAdapter(qingJiaMyAdapter);
		} else {
			qingJiaMyAdapter.setData(mList);
		}
		mListView.setPullLoadMoreCompleted();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFRESH.equals(intent.getAction())) {
				// Resetting pageNo before getData makes the reload replace the rows rather than
				// append to them.
				pageNo = 1;
				getData();
			}
		}
	};
}
