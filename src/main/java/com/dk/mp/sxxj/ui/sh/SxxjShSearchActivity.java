/*
 * Searches submitted entries by keyword and shows the results in a paged list. The status extra
 * from the starting intent is sent with every request, picks whether rows show a pass or no-pass
 * icon, and is passed on to the detail screen. A search or a retry calls getSxxjShListRequest,
 * which resets to page 1 and replaces the adapter's list. Scrolling to the end calls
 * getMoreSxxjShListRequest, which asks for the next page and appends it. Both requests share
 * currentPage, totalCount, searchKey and mAdapter, and the later one relies on totalCount set by
 * the first.
 */
package com.dk.mp.sxxj.ui.sh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.core.widget.xlistview.XListView;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.entity.SxxjSh;
import com.dk.mp.sxxj.http.Manager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小结搜索
 */

public class SxxjShSearchActivity extends MyActivity{

	private EditText vSearch;
	private StatusSwitchLayout vStatusSwitchLayout;
	private XListView vListView;

	/**
	 * Value of the "status" intent extra, read in initView; sent as a request parameter and
	 * compared with "1" when binding rows.
	 */
	private String status;
	/**
	 * Set only when a search is submitted; retries and load-more reuse it, so they repeat the last
	 * submitted keyword.
	 */
	private String searchKey;

	/**
	 * 1-based number of the page most recently requested; a load-more reply is kept only while
	 * this still equals the page it asked for.
	 */
	private int currentPage = 1;
	/**
	 * Holds the total page count from PageMsg.getTotalPages, not a count of items; compared with
	 * currentPage to decide whether more pages exist.
	 */
	private int totalCount;

	private SxxjShListAdapter mAdapter;
	private Handler mHandler = new Handler();

	@Override
	protected int getLayoutID() {
		return R.layout.activity_sxxj_sh_search;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setListener dereferences vSearch, vStatusSwitchLayout and vListView, so initView must
		// already have assigned them when this runs.
		setListener();
	}

	@Override
	protected void initView() {
		status = getIntent().getStringExtra("status");

		vSearch = (EditText)findViewById(R.id.et_search);
		vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
		vListView = (XListView) findViewById(R.id.listView);
		// Pull-to-refresh is off and load-more fires automatically at the list end.
		vListView.setPullRefreshEnable(false);
		vListView.setAutoLoadMoreEnable(true);
		vStatusSwitchLayout.setContentView(vListView);
		// The content layout is shown from the start, so the screen shows an empty list rather
		// than a loading or no-data state before the first search.
		vStatusSwitchLayout.showContentLayout();
		vStatusSwitchLayout.setNoDataImgRes(R.mipmap.searchnodata);
		vStatusSwitchLayout.getNoDataBtn().setText("搜索无结果");

		// Focus and the soft keyboard are requested in a runnable posted 100 ms later instead of
		// directly inside initView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				vSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(vSearch, 0);
			}
		}, 100);
	}

	private void setListener() {
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for other actions
				// leaves them to the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKey = v.getText().toString();
					// An empty field shows a prompt and consumes the action without a request; a
					// key of only spaces is not empty and is sent as typed.
					if(TextUtils.isEmpty(searchKey)) {
						showMessage("请输入关键字");
						return true;
					}
					vStatusSwitchLayout.showRequestLayout();
					getSxxjShListRequest();
					hideSoftInput(v);
					return true;
				}else{
					return false;
				}
			}
		});

		// Tapping the failure layout repeats the first-page request with the same searchKey and
		// status.
		vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vStatusSwitchLayout.showRequestLayout();
				getSxxjShListRequest();
			}
		});

		vListView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onLoadMore() {
				getMoreSxxjShListRequest();
			}
		});
	}

	/**
	 * 隐藏键盘
	 * @param view
	 */
	public static void hideSoftInput(View view) {
		// Uses the view's window token, so any view attached to the window can close the keyboard.
		InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 获取小结列表
	 */
	private void getSxxjShListRequest() {
		// Every call here starts a fresh result set, so the page goes back to 1 even after earlier
		// load-mores.
		currentPage = 1;

		Map<String, Object> param = new ArrayMap<>();
		param.put("pageNo", currentPage);
		param.put("status", status);
		param.put("key", searchKey);
		HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshlist", param, new HttpListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("code");
				if(code == 200){
					PageMsg<SxxjSh> pageMsg = Manager.parseSxxjShList(response);
					totalCount = pageMsg.getTotalPages();
					List<SxxjSh> list = pageMsg.getList();

					// The adapter is created on the first successful reply; later searches swap
					// its list, so earlier rows are dropped rather than kept.
					if(mAdapter == null){
						mAdapter = new SxxjShListAdapter(list);
						vListView.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged(list);
					}

					// Example: with 3 total pages, page 1 leaves load-more visible; after page 3
					// it is disabled and hidden. With 0 pages, 1 >= 0 disables it at once.
					if(currentPage >= totalCount){
						vListView.setPullLoadEnable(false, View.GONE);
					}else{
						vListView.setPullLoadEnable(true, View.VISIBLE);
					}

					// An empty first page shows the no-data layout, whose button text was set to
					// "搜索无结果" in initView.
					if(list.size() > 0){
						vStatusSwitchLayout.showContentLayout();
					}else{
						vStatusSwitchLayout.showNoDataLayout();
					}
				}else{
					showMessage(response.optString("msg"));
					// The failure layout is shown only when no results are shown yet; otherwise
					// the old results stay under the message.
					if(mAdapter == null || mAdapter.getCount() == 0) {
						vStatusSwitchLayout.showFailureLayout();
					}else{
						vStatusSwitchLayout.showContentLayout();
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				showMessage(getString(R.string.data_fail));
				// A network error follows the same rule as a non-200 code: failure layout only
				// when no rows are shown yet.
				if(mAdapter == null || mAdapter.getCount() == 0) {
					vStatusSwitchLayout.showFailureLayout();
				}else{
					vStatusSwitchLayout.showContentLayout();
				}
			}
		});
	}

	/**
	 * 获取更多小结列表
	 */
	private void getMoreSxxjShListRequest(){
		// Incremented before the request so the pageNo parameter is the next page.
		currentPage++;
		// A new search resets currentPage, so a reply that it has overtaken no longer matches and is
		// neither added nor undone.
		final int page = currentPage;

		Map<String, Object> param = new ArrayMap<>();
		param.put("pageNo", currentPage);
		param.put("status", status);
		param.put("key", searchKey);
		HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshlist", param, new HttpListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				// Called before the staleness check so the footer's loading state ends even when
				// the reply is discarded.
				vListView.stopLoadMore();
				if(page != currentPage) {
					return;
				}
				int code = response.optInt("code");
				if(code == 200){
					PageMsg<SxxjSh> pageMsg = Manager.parseSxxjShList(response);
					if(mAdapter != null) {
						mAdapter.addMoreData(pageMsg.getList());
					}

					// Example: totalCount 3 and this reply is page 3, so load-more is turned off
					// and its footer hidden.
					if(currentPage >= totalCount){
						vListView.setPullLoadEnable(false, View.GONE);
					}else{
						vListView.setPullLoadEnable(true, View.VISIBLE);
					}
				}else {
					// A rejected page is rolled back so the next load-more asks for the same page
					// again; no message is shown.
					currentPage--;
				}
			}

			@Override
			public void onError(VolleyError error) {
				// Example: page 2 fails while currentPage is still 2, so it goes back to 1; if a
				// new search already reset it to 1, page 2 no longer matches and nothing is
				// undone.
				if(page == currentPage) {
					currentPage--;
				}
				vListView.stopLoadMore();
			}
		});
	}

	/**
	 * Keeps the list object it is given: addMoreData appends into that same list, so it must be
	 * non-null and modifiable, while getCount treats null as empty.
	 */
	private class SxxjShListAdapter extends BaseAdapter {

		private List<SxxjSh> list;

		private SxxjShListAdapter(List<SxxjSh> result) {
			this.list = result;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SxxjSh sh = list.get(position);

			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sxxj_sh, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row title joins the two fields with "-".
			holder.vXmXh.setText(sh.getXm() + "-" + sh.getXh());
			holder.vXjlx.setText("小结类型：" +sh.getXjlx());
			// The month line is shown only for entries whose type equals "月小结"; it is hidden
			// otherwise because the row view may be recycled.
			if(TextUtils.equals("月小结", sh.getXjlx())) {
				holder.vXjyf.setVisibility(View.VISIBLE);
				holder.vXjyf.setText("小结月份：" +sh.getXjyf());
			}else {
				holder.vXjyf.setVisibility(View.GONE);
			}
			holder.vSxgw.setText("实习岗位：" +sh.getSxgw());
			// The result icon appears only when status is "1": a result of "0" shows the no-pass
			// icon, and any other value, including null, shows the pass icon.
			if(TextUtils.equals("1", status)) {
				if(TextUtils.equals("0",sh.getShjg())) {
					holder.vPassImage.setBackgroundResource(R.mipmap.icon_no_pass);
				}else {
					holder.vPassImage.setBackgroundResource(R.mipmap.icon_pass);
				}
				holder.vPassImage.setVisibility(View.VISIBLE);
			}else {
				holder.vPassImage.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled row opens the entry it
			// currently shows, passing along its id and the screen's status.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SxxjShDetailActivity.class);
					intent.putExtra("status", status);
					intent.putExtra("id", sh.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		private void notifyDataSetChanged(List<SxxjSh> result){
			this.list = result;
			notifyDataSetChanged();
		}

		private void addMoreData(List<SxxjSh> result){
			this.list.addAll(result);
			notifyDataSetChanged();
		}

		/**
		 * Caches the row's child views; stored as the row's tag so recycled rows skip the lookups.
		 */
		class ViewHolder {

			private TextView vXmXh;
			private TextView vXjlx;
			private TextView vXjyf;
			private TextView vSxgw;
			private ImageView vPassImage;

			ViewHolder(View converView) {
				vXmXh = (TextView) converView.findViewById(R.id.tv_xm_xh);
				vXjlx = (TextView) converView.findViewById(R.id.tv_xjlx);
				vXjyf = (TextView) converView.findViewById(R.id.tv_xjyf);
				vSxgw= (TextView) converView.findViewById(R.id.tv_sxgw);
				vPassImage = (ImageView)converView.findViewById(R.id.iv_pass);
			}
		}
	}
}
