/*
 * Shows a paged list of leave records fetched from apps/qingjia/getXjList for the type given in
 * the fragment arguments. The user picks records in XiaoJiaShenPiAdapter and opens
 * XiaoJiaShenPiActivity with their ids to pass or reject them. curPage and mList carry the paging
 * state between refresh, load-more and the response handlers. A receiver registered in initialize
 * and removed in onDestroyView reloads page 1 on ACTION_REFRESH and recolours the batch buttons on
 * "xjplsh".
 */
package com.dk.mp.ydqj.ui.xjsp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.BaseFragment;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ydqj.Adapter.XiaoJiaShenPiAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.MyQj;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class XiaoJiaShenPiListActivity extends BaseFragment implements View.OnClickListener {
	private ErrorLayout errorLayout;
	private int curPage=1;
	private List<MyQj> mList;
	private XiaoJiaShenPiAdapter mAdapter;
	private PullLoadMoreRecyclerView mListView;
	private Button tg,btg,th;
	LinearLayout plsh;
	Context context;

	private String type="db";

	public static final String ACTION_REFRESH = "xiaojiashenpirefresh";
	@Override
	protected int getLayoutId() {
		return R.layout.qingjia_shenpi_list;
	}
	@Override
	protected void initialize(View view) {
		super.initialize(view);
		Bundle bundle =getArguments();
		context=getContext();
		// If the arguments lack "type", getString returns null, which hides plsh and is also put
		// into the request map as the type.
		type = bundle.getString("type");
		findView(view);
		//控件加载后
		if("db".equals(type))
		{
			plsh.setVisibility(View.VISIBLE);
		}
		else 
		{
			plsh.setVisibility(View.GONE);
		}
		BroadcastUtil.registerReceiver(mContext, receiver, new String[]{ACTION_REFRESH,"xjplsh"});
		if(DeviceUtil.checkNet()){
			curPage=1;
			getList();
		}
	}
	private void setButtonColor(Context context) {
		// tg and btg take their active colours only when an adapter exists and its getIds() string
		// passes StringUtils.isNotEmpty; otherwise both show nosubmit.
		if (mAdapter != null && StringUtils.isNotEmpty(mAdapter.getIds())) {
			tg.setBackgroundColor(context.getResources().getColor(R.color.tg_submit));
			btg.setBackgroundColor(context.getResources().getColor(R.color.btg_submit));
		}else{
			tg.setBackgroundColor(context.getResources().getColor(R.color.nosubmit));
			btg.setBackgroundColor(context.getResources().getColor(R.color.nosubmit));
		}
	}
	public void findView(View view)
	{

		mListView =  view.findViewById(R.id.listView);
		plsh =  view.findViewById(R.id.plsh);
		tg =  view.findViewById(R.id.tg);
		btg =  view.findViewById(R.id.btg);
		th =  view.findViewById(R.id.th);
		th.setVisibility(View.GONE);//去掉退回功能
		btg.setOnClickListener(this);
		tg.setOnClickListener(this);
		mListView.setLinearLayout();
		// mAdapter is still null on the first call, and setAdapter attaches the real adapter once
		// the first response arrives.
		mListView.setAdapter(mAdapter);
		errorLayout =  view.findViewById(R.id.error_layout);
		mListView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				
				if(DeviceUtil.checkNet()){
					curPage = 1;
					getList();
				}else{
					mListView.setPullLoadMoreCompleted();
				}
			}

			@Override
			public void onLoadMore() {
				// mList holds every page loaded so far, so this test counts all rows. With 20 rows
				// from page 1, curPage becomes 2 and page 2 is requested.
				if(DeviceUtil.checkNet() && mList != null && mList.size()>=20 ){
					curPage++;
					getList();
				}else{
					mListView.setPullLoadMoreCompleted();
				}
			}
		});
	}

	public void getList()
	{
		if(DeviceUtil.checkNet())
		{
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("pageNo", String.valueOf(curPage));
			map.put("type",type);
			HttpUtil.getInstance().gsonRequest(new TypeToken<PageMsg<MyQj>>() {
			},"apps/qingjia/getXjList",map, new HttpListener<PageMsg<MyQj>>()
			{
				@Override
				public void onSuccess(PageMsg<MyQj> response) 
				{
					// The error layout is hidden on every success, which clears an earlier failure
					// or no-data state before the new page is judged. Any empty page then sets
					// NODATA.
					errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
					if (response.getList() != null && response.getList().size() > 0) {
						// Page 1 replaces the list; later pages append. An empty page 1 empties
						// mList and the selection; an empty later page leaves them as they were.
						if (curPage == 1) {
							mList = response.getList();
						} else {
							mList.addAll(response.getList());
						}
						setAdapter();
					} else {
						if (curPage == 1) {
							mList = new ArrayList<MyQj>();
							setAdapter();
						}
						mListView.setPullLoadMoreCompleted();
						errorLayout.setErrorType(ErrorLayout.NODATA);
					}
				}

				@Override
				public void onError(VolleyError error) 
				{
					// Stepping curPage back makes the next load-more ask for the same page again.
					// A failed page 3 leaves curPage at 2, so the retry requests page 3.
					if (curPage > 1) {
						curPage--;
					}
					errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
					mListView.setPullLoadMoreCompleted();
				}
			});
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFRESH.equals(intent.getAction())) {
				// XiaoJiaShenPiActivity sends this after a successful check, so the buttons return
				// to their nosubmit colours and page 1 is reloaded.
				tg.setBackgroundColor(context.getResources().getColor(R.color.nosubmit));
				btg.setBackgroundColor(context.getResources().getColor(R.color.nosubmit));
				if(DeviceUtil.checkNet()){
					curPage=1;
					getList();
				}	
			}
			else if("xjplsh".equals(intent.getAction()))
			{
				setButtonColor(context);
			}
		}
	};
	private void setAdapter()
	{
		// The first response creates the adapter with the current type, and later loads hand the
		// new list to that adapter and refresh it.
		if(mAdapter == null)
		{
			mAdapter = new XiaoJiaShenPiAdapter(mContext, mList, type);
			mListView.setAdapter(mAdapter);
		} 
		else 
		{
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
		mListView.setPullLoadMoreCompleted();
	}
	@Override
	public void onClick(View view) 
	{
		// Clicks do nothing until the adapter's getIds() passes StringUtils.isNotEmpty. The ids
		// string then goes to XiaoJiaShenPiActivity as "id", with status pass, reject or back.
		if(mAdapter == null || !StringUtils.isNotEmpty(mAdapter.getIds())){
			return;
		}
		if(view.getId() == R.id.tg)
		{
			Intent intent = new Intent(getContext(),XiaoJiaShenPiActivity.class);
			intent.putExtra("id", mAdapter.getIds());
			intent.putExtra("status", "pass");
			startActivity(intent);
		}
		else if(view.getId() == R.id.btg)
		{
			Intent intent = new Intent(getContext(),XiaoJiaShenPiActivity.class);
			intent.putExtra("id", mAdapter.getIds());
			intent.putExtra("status", "reject");
			startActivity(intent);
		} else if(view.getId() == R.id.th)
		{
			Intent intent = new Intent(getContext(),XiaoJiaShenPiActivity.class);
			intent.putExtra("id", mAdapter.getIds());
			intent.putExtra("status", "back");
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration in initialize, so the receiver of a destroyed view no
		// longer calls getList or touches its buttons.
		BroadcastUtil.unregisterReceiver(mContext, receiver);
	}
}
