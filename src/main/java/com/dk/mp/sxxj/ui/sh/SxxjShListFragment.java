/*
 * Shows one tab of internship-summary review records as a paged list fetched by POST from
 * "apps/sxxj/sxxjshlist", filtered by the review status given at creation and by an optional
 * search key. Page 1 is loaded when the tab first becomes visible, and again on swipe refresh, on
 * a tap on the no-data or failure screen, and on a RefreshEvent or SearchEvent from EventBus. A
 * page 1 reply replaces the adapter's rows. Scrolling to the end loads the next page and appends
 * it. currentPage and totalCount are shared by both request paths, and the footer is shown only
 * while pages remain.
 */
package com.dk.mp.sxxj.ui.sh;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.event.RefreshEvent;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.BaseFragment;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.core.widget.xlistview.XListView;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.entity.SxxjSh;
import com.dk.mp.sxxj.event.SearchEvent;
import com.dk.mp.sxxj.http.Manager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SxxjShListFragment extends BaseFragment {
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * 1-based page last asked for: a reload sets it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Holds the server's total page count, not a row count, and is compared with currentPage to
     * decide whether the load-more footer stays.
     */
    private int totalCount;
    private SxxjShListAdapter mAdapter;
    /**
     * Read from the arguments; sent with every request, chooses whether rows show a pass icon, and
     * is handed on to the detail screen.
     */
    private String status;
    /**
     * Last key from a SearchEvent; later reloads and load-more reuse it until another search
     * replaces it, and null or empty is sent as "".
     */
    private String searchKey;

    /**
     * The status goes into the arguments bundle so that initialize can read it back under the same
     * "status" key.
     */
    public static Fragment newInstance(String status) {
        SxxjShListFragment fragment = new SxxjShListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sxxj_sh_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A view created again for the same instance takes the kept adapter and reloads page 1.
        if (mAdapter != null) {
            vListView.setAdapter(mAdapter);
            vStatusSwitchLayout.showContentLayout();
            getSxxjShListRequest();
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void initialize(View view) {
        status = getArguments().getString("status");
        vStatusSwitchLayout = (StatusSwitchLayout) view.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) view.findViewById(R.id.listView);
        // Refresh is left to the SwipeRefreshLayout, so the list's own pull-down is off and only
        // its auto load-more stays on.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    private void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSxxjShListRequest();
            }
        });

        // A tap on the empty or failure screen swaps in the loading screen and retries page 1.
        vStatusSwitchLayout.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getSxxjShListRequest();
            }
        });
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getSxxjShListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                getMoreSxxjShListRequest();
            }
        });
    }

    /**
     * 数据第一次初始化，可见时调用
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        getSxxjShListRequest();
    }

    /**
     * EventBus 刷新页面用的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveSuccess(RefreshEvent event) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        getSxxjShListRequest();
    }

    /**
     * EventBus 搜索用的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(SearchEvent event) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        searchKey = event.searchKey;
        getSxxjShListRequest();
    }

    /**
     * 获取实习小结移动模块审核列表
     */
    private void getSxxjShListRequest() {
        // Resetting first makes the request ask for page 1, and it makes any load-more reply still
        // in flight count as stale.
        currentPage = 1;

        Map<String, Object> params = new ArrayMap<>();
        params.put("pageNo", currentPage);
        params.put("status", status);
        params.put("key", TextUtils.isEmpty(searchKey) ? "" : searchKey);

        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshlist", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner stops on every reply that arrives, whatever its code.
                vSwipeRefreshLayout.setRefreshing(false);
                if (response.optInt("code") == 200) {
                    PageMsg<SxxjSh> pageMsg = Manager.parseSxxjShList(response);
                    totalCount = pageMsg.getTotalPages();
                    List<SxxjSh> items = pageMsg.getList();
                    // The first success builds and attaches the adapter; later ones swap its list
                    // in place.
                    if (mAdapter == null) {
                        mAdapter = new SxxjShListAdapter(items);
                        vListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged(items);
                    }
                    // Example: with 3 total pages, page 1 leaves the footer visible; with 0 or 1
                    // total pages it is hidden at once.
                    if (currentPage >= totalCount) {
                        vListView.setPullLoadEnable(false, View.GONE);
                    } else {
                        vListView.setPullLoadEnable(true, View.VISIBLE);
                    }
                    // An empty page 1 shows the no-data screen, which is tappable to retry.
                    if (items.size() > 0) {
                        vStatusSwitchLayout.showContentLayout();
                    } else {
                        vStatusSwitchLayout.showNoDataLayout();
                    }
                } else {
                    showMessage(response.optString("msg"));
                    // The failure screen only shows while no rows exist; otherwise the earlier rows
                    // stay visible.
                    if (mAdapter == null || mAdapter.getCount() == 0) vStatusSwitchLayout.showFailureLayout();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showMessage(getString(R.string.data_fail));
                vSwipeRefreshLayout.setRefreshing(false);
                if (mAdapter == null || mAdapter.getCount() == 0) vStatusSwitchLayout.showFailureLayout();
            }
        });
    }

    /**
     * 加载更多的实习小结移动模块
     */
    private void getMoreSxxjShListRequest() {
        // The page is raised before the params are built so the request carries the next page
        // number.
        currentPage++;
        // A page 1 reload resets currentPage, so a reply that it has overtaken no longer matches
        // and is neither added nor rolled back.
        final int page = currentPage;

        Map<String, Object> params = new ArrayMap<>();
        params.put("pageNo", currentPage);
        params.put("status", status);
        params.put("key", TextUtils.isEmpty(searchKey) ? "" : searchKey);

        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshlist", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The footer is stopped before the stale check, so an overtaken reply still ends
                // the loading state.
                vListView.stopLoadMore();
                if (page != currentPage) return;
                if (response.optInt("code") == 200) {
                    PageMsg<SxxjSh> pageMsg = Manager.parseSxxjShList(response);
                    List<SxxjSh> items = pageMsg.getList();
                    // New rows go after the existing ones, and nothing is added if no adapter
                    // exists yet.
                    if (mAdapter != null) mAdapter.addMoreData(items);
                    // Example: with 3 total pages, loading page 2 keeps the footer and loading
                    // page 3 removes it.
                    if (currentPage >= totalCount) {
                        vListView.setPullLoadEnable(false, View.GONE);
                    } else {
                        vListView.setPullLoadEnable(true, View.VISIBLE);
                    }
                } else {
                    // Stepping back makes the next load-more ask for the same page again; no
                    // message is shown here.
                    currentPage--;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only a matching reply rolls back, so a failure after a reload leaves the reset
                // page 1 untouched.
                if (page == currentPage) currentPage--;
                vListView.stopLoadMore();
            }
        });
    }

    private class SxxjShListAdapter extends BaseAdapter {
        private List<SxxjSh> list;

        private SxxjShListAdapter(List<SxxjSh> list) {
            this.list = list;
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
            // Rows come straight from the held list by position, and a recycled view reuses the
            // holder stored in its tag.
            final SxxjSh sh = list.get(position);

            SxxjShListAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sxxj_sh, parent, false);
                viewHolder = new SxxjShListAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SxxjShListAdapter.ViewHolder) convertView.getTag();
            }

            viewHolder.vXmXh.setText(sh.getXm() + "-" + sh.getXh());
            viewHolder.vXjlx.setText("小结类型：" + sh.getXjlx());
            // The month line shows only for the type "月小结"; setting it GONE otherwise stops a
            // recycled row from keeping an old month.
            if (TextUtils.equals("月小结", sh.getXjlx())) {
                viewHolder.vXjyf.setVisibility(View.VISIBLE);
                viewHolder.vXjyf.setText("小结月份：" + sh.getXjyf());
            } else {
                viewHolder.vXjyf.setVisibility(View.GONE);
            }
            viewHolder.vSxgw.setText("实习岗位：" + sh.getSxgw());
            // Only the status "1" tab shows the result icon: a shjg of "0" gets the no-pass image
            // and any other value the pass image.
            if (TextUtils.equals("1", status)) {
                if (TextUtils.equals("0", sh.getShjg())) {
                    viewHolder.vPassImage.setBackgroundResource(R.mipmap.icon_no_pass);
                } else {
                    viewHolder.vPassImage.setBackgroundResource(R.mipmap.icon_pass);
                }
                viewHolder.vPassImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vPassImage.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled row opens the detail screen
            // for its current record with this tab's status.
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

        /**
         * Replaces the whole list; used by the page 1 reload.
         */
        private void notifyDataSetChanged(List<SxxjSh> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends to the list taken from an earlier reply, so that list object grows in place.
         */
        private void addMoreData(List<SxxjSh> items) {
            list.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Looked up once per inflated row and kept in the view's tag.
         */
        class ViewHolder {
            private TextView vXmXh;
            private TextView vXjlx;
            private TextView vXjyf;
            private TextView vSxgw;
            private ImageView vPassImage;

            ViewHolder(View view) {
                vXmXh = (TextView) view.findViewById(R.id.tv_xm_xh);
                vXjlx = (TextView) view.findViewById(R.id.tv_xjlx);
                vXjyf = (TextView) view.findViewById(R.id.tv_xjyf);
                vSxgw = (TextView) view.findViewById(R.id.tv_sxgw);
                vPassImage = (ImageView) view.findViewById(R.id.iv_pass);
            }
        }
    }
}
