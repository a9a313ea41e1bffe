/*
 * Shows a paged list of leave requests for the "type" argument, loaded from "apps/qingjia/getList"
 * into a pull-to-refresh list. For type "db" it also shows a panel with three buttons. The adapter
 * holds the selection (getIds). A "qjplsh" broadcast recolors the buttons from that selection.
 * Clicking a button while ids are selected opens QingJiaShenPiActivity with those ids and a
 * status. That activity's ACTION_REFRESH broadcast resets the colors and reloads page 1. curPage
 * is shared by refresh, load-more and getList, and the error path rolls it back.
 */
package com.dk.mp.ydqj.ui.qjsp;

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
import com.dk.mp.ydqj.Adapter.QingJiaShenPiAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.MyQj;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假审批列表界面
 */
@SuppressLint("HandlerLeak")
public class QingJiaShenPiListActivity extends BaseFragment implements View.OnClickListener{

	/**
	 * Shared with QingJiaShenPiActivity, which broadcasts it after a successful submit.
	 */
	public static final String ACTION_REFRESH = "qingjiashenpirefresh";

	private PullLoadMoreRecyclerView mListView;
	private List<MyQj> mList;
	private QingJiaShenPiAdapter mAdapter;
	/**
	 * 1-based page number; getList reads it, so callers set it before calling.
	 */
	private int curPage = 1;
	private Button tg, btg, th;
	private String type = "db";
	LinearLayout plsh;
	private ErrorLayout errorLayout;

	Context context;

	/**
	 * Registered in initialize for ACTION_REFRESH and "qjplsh", and unregistered in onDestroyView.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFRESH.equals(intent.getAction())) {

				// All three buttons go to nosubmit before the reload of page 1.
				tg.setBackgroundColor(context.getResources().getColor(
						R.color.nosubmit));
				btg.setBackgroundColor(context.getResources().getColor(
						R.color.nosubmit));
				th.setBackgroundColor(context.getResources().getColor(
						R.color.nosubmit));

				if (!DeviceUtil.checkNet()) {
				} else {
					curPage = 1;
					getList();
				};
			} else if ("qjplsh".equals(intent.getAction())) {
				setButtonColor(context);
			}
		}
	};

	/**
	 * 上方列表点击状态下方按钮高亮显示
	 * 
	 * @param context2
	 */
	private void setButtonColor(Context context2) {
		// A non-empty id string gives each button its own highlight color; a missing adapter or
		// empty ids gives nosubmit on all three.
		if (mAdapter != null && StringUtils.isNotEmpty(mAdapter.getIds())) {
			tg.setBackgroundColor(context2.getResources().getColor(
					R.color.tg_submit));
			btg.setBackgroundColor(context2.getResources().getColor(
					R.color.btg_submit));
			th.setBackgroundColor(context2.getResources().getColor(
					R.color.th_submit));
		} else {
			tg.setBackgroundColor(context2.getResources().getColor(
					R.color.nosubmit));
			btg.setBackgroundColor(context2.getResources().getColor(
					R.color.nosubmit));
			th.setBackgroundColor(context2.getResources().getColor(
					R.color.nosubmit));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.qingjia_shenpi_list;
	}

	@Override
	protected void initialize(View view) {
		super.initialize(view);
		Bundle bundle = getArguments();
		context = getContext();
		// getArguments() is dereferenced directly, so the fragment must be created with a bundle
		// carrying "type".
		type = bundle.getString("type");
		findView(view);

		// Only type "db" shows the batch panel.
		if ("db".equals(type)) {
			plsh.setVisibility(View.VISIBLE);
		} else {
			plsh.setVisibility(View.GONE);
		}

		BroadcastUtil.registerReceiver(mContext, receiver,new String[] { ACTION_REFRESH, "qjplsh" });

		if (DeviceUtil.checkNet()) {
			curPage = 1;
			getList();
		}
	}

	public void findView(View view) {
		mListView = (PullLoadMoreRecyclerView) view.findViewById(R.id.listView);

		plsh = (LinearLayout) view.findViewById(R.id.plsh);

		tg = (Button) view.findViewById(R.id.tg);
		btg = (Button) view.findViewById(R.id.btg);
		th = (Button) view.findViewById(R.id.th);

		btg.setOnClickListener(this);
		tg.setOnClickListener(this);
		th.setOnClickListener(this);

		mListView.setLinearLayout();
		// mAdapter is still null on first creation; setAdapter creates and attaches it after the
		// first successful load.
		mListView.setAdapter(mAdapter);

		errorLayout = (ErrorLayout) view.findViewById(R.id.error_layout);

		// 列表刷新加载
		mListView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				if (DeviceUtil.checkNet()) {
					tg.setBackgroundColor(context.getResources().getColor(
							R.color.nosubmit));
					btg.setBackgroundColor(context.getResources().getColor(
							R.color.nosubmit));
					th.setBackgroundColor(context.getResources().getColor(
							R.color.nosubmit));
					curPage = 1;
					getList();
				} else {
					mListView.setPullLoadMoreCompleted();
				}
			}

			@Override
			public void onLoadMore() {
				// mList.size() counts all items loaded so far; with 15 items loaded, load-more
				// completes without a request.
				if (DeviceUtil.checkNet() == false || mList == null || mList.size() < 20) {
					mListView.setPullLoadMoreCompleted();
				} else {
					curPage += 1;
					getList();
				}
			}
		});
	}

	/**
	 * 获取列表数据
	 */
	public void getList() {
		if (!DeviceUtil.checkNet()) {//判断网络

		} else {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("pageNo", String.valueOf(curPage));
			param.put("type", type);
			HttpUtil.getInstance().gsonRequest(new TypeToken<PageMsg<MyQj>>() {}, "apps/qingjia/getList", param, new HttpListener<PageMsg<MyQj>>() {
				@Override
				public void onSuccess(PageMsg<MyQj> msgPage) {
					// HIDE_LAYOUT is set on every success, and an empty page overrides it with NODATA. An
					// empty page 1 empties mList and the selection; an empty later page keeps mList.
					errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
					if (msgPage.getList() != null && msgPage.getList().size() > 0) {
						if (curPage == 1) {
							mList = msgPage.getList();
						} else {
							// Appends to the existing list; page 1 instead replaces mList with the
							// response list.
							mList.addAll(msgPage.getList());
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
				public void onError(VolleyError volleyError) {
					// Rolling back keeps curPage on the last loaded page, so the next load-more
					// asks for the same page again; page 1 stays 1.
					if (curPage > 1) {
						curPage -= 1;
					}
					errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
					mListView.setPullLoadMoreCompleted();
				}
			});
		}
	}


	/**
	 * 绑定adapter
	 */
	private void setAdapter() {
		// The first call builds the adapter with the current type and attaches it; later calls
		// swap the list and notify.
		if (mAdapter == null) {
			mAdapter = new QingJiaShenPiAdapter(mContext, mList, type);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
		// Ends the refresh or load-more indicator on both paths.
		mListView.setPullLoadMoreCompleted();
	}


	@Override
	public void onClick(View v) {
		// With no adapter or no selected ids, clicks do nothing.
		if( mAdapter == null || !StringUtils.isNotEmpty( mAdapter.getIds() )){
			// 无值 情况下
		}else{
			if (v.getId() == R.id.tg) {
				Intent intent = new Intent(getContext(),
						QingJiaShenPiActivity.class);
				// The three branches pass the same id string and differ only in the status extra:
				// "pass", "reject" or "back".
				intent.putExtra("id", mAdapter.getIds() );
				intent.putExtra("status", "pass");
				startActivity(intent);

			} else if (v.getId() == R.id.btg) {
				Intent intent = new Intent(getContext(),
						QingJiaShenPiActivity.class);
				intent.putExtra("id",  mAdapter.getIds() );
				intent.putExtra("status", "reject");
				startActivity(intent);
			} else if (v.getId() == R.id.th) {
				Intent intent = new Intent(getContext(),
						QingJiaShenPiActivity.class);
				intent.putExtra("id",  mAdapter.getIds());
				intent.putExtra("status", "back");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs the registration done in initialize, so no broadcast reaches views that are gone.
		BroadcastUtil.unregisterReceiver(mContext, receiver);
	}
}
