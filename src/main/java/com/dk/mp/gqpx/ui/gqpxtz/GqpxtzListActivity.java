/*
 * Shows notices in a paged list. onCreate loads page 1, and so do swipe-to-refresh and taps on the
 * no-data or failure screens. The list's auto load-more fetches the next page and appends it. The
 * two request methods share currentPage and totalCount, and these decide whether the load-more
 * footer stays enabled. Tapping a row opens GqpxtzDetailActivity with that item as a Parcelable
 * extra.
 */
package com.dk.mp.gqpx.ui.gqpxtz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.core.widget.xlistview.XListView;
import com.dk.mp.gqpx.R;
import com.dk.mp.gqpx.http.HttpHelper;
import com.dk.mp.gqpx.http.Manager;
import com.dk.mp.gqpx.model.GqpxtzItem;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GqpxtzListActivity extends MyActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    private GqpxtzListAdapter mAdapter;

    /**
     * 1-based number of the last page merged into the adapter. It is raised before each load-more
     * request and lowered again when that request fails.
     */
    private int currentPage = 1;
    /**
     * Holds the server's totalPages, not an item count; load-more stays enabled while currentPage
     * is below it.
     */
    private int totalCount;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gqpxtz_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("岗前培训通知");
        // setListener dereferences the views that initView assigns, so those fields must already
        // be set when it runs.
        setListener();
        getGqpxtzListRequest();
    }

    @Override
    protected void initView() {

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);

        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) findViewById(R.id.listView);
        // Refresh is handled by the surrounding SwipeRefreshLayout, so only the XListView's auto
        // load-more is left on.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    private void setListener() {

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGqpxtzListRequest();
            }
        });

        // Both empty-state layouts retry the same way: show the loading view, then request page 1
        // again.
        vStatusSwitchLayout.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getGqpxtzListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getGqpxtzListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                getMoreGqpxtzListRequest();
            }
        });
    }

    private void getGqpxtzListRequest() {

        // Every refresh asks for page 1; how far load-more had got is discarded once it comes.
        Map<String, Object> map = new ArrayMap<>();

        map.put("pageNo", 1);

        HttpUtil.getInstance().postJsonObjectRequest(HttpHelper.GQPXTZ.GET_LIST, map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {

                vSwipeRefreshLayout.setRefreshing(false);

                if (response.optInt("code") == 200) {

                    PageMsg<GqpxtzItem> result = Manager.parseGqpxtzList(response);
                    // currentPage is reset only once page 1 arrives, so a failed refresh leaves
                    // the load-more position as it was.
                    currentPage = 1;
                    totalCount = result.getTotalPages();

                    List<GqpxtzItem> resultList = result.getList();

                    // The first success creates and attaches the adapter; later successes swap its
                    // list, and that list is what addMoreData appends to.
                    if (mAdapter == null) {
                        mAdapter = new GqpxtzListAdapter(resultList);
                        vListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifySetDataListChanged(resultList);
                    }

                    // Example: with totalPages 3, page 1 keeps the footer visible; with totalPages
                    // 0 or 1 it hides at once, and a response without totalPages reads as 0.
                    if (currentPage >= totalCount)
                        vListView.setPullLoadEnable(false, View.GONE);
                    else
                        vListView.setPullLoadEnable(true, View.VISIBLE);

                    if (resultList.size() > 0) {
                        vStatusSwitchLayout.showContentLayout();
                    } else {
                        vStatusSwitchLayout.showNoDataLayout();
                    }
                } else {
                    // A non-200 code leaves any rows already shown in place; the failure layout
                    // appears only before the first successful load.
                    if (mAdapter == null) {
                        vStatusSwitchLayout.showFailureLayout();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

                showMessage(getString(R.string.data_fail));
                vSwipeRefreshLayout.setRefreshing(false);
                // A network error keeps existing rows and only shows a message; the failure layout
                // replaces the list only when nothing is displayed.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
    }

    private void getMoreGqpxtzListRequest() {

        // Raised before sending so the request asks for the next page. Each failure path below
        // lowers it again, so the next attempt retries the same page. Example: at page 2 a
        // load-more asks for page 3, and on error currentPage returns to 2.
        ++currentPage;

        Map<String, Object> map = new ArrayMap<>();
        map.put("pageNo", currentPage);

        HttpUtil.getInstance().postJsonObjectRequest(HttpHelper.GQPXTZ.GET_LIST, map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                vListView.stopLoadMore();

                if (response.optInt("code") == 200) {
                    PageMsg<GqpxtzItem> result = Manager.parseGqpxtzList(response);
                    List<GqpxtzItem> resultList = result.getList();
                    // With no adapter yet, the parsed page is simply discarded.
                    if (mAdapter != null) {
                        mAdapter.addMoreData(resultList);
                    }

                    if (currentPage >= totalCount)
                        vListView.setPullLoadEnable(false, View.GONE);
                    else
                        vListView.setPullLoadEnable(true, View.VISIBLE);
                } else {
                    --currentPage;
                }
            }

            @Override
            public void onError(VolleyError error) {

                --currentPage;
                vListView.stopLoadMore();
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so rows are read from list
     * directly.
     */
    private class GqpxtzListAdapter extends BaseAdapter {

        private List<GqpxtzItem> list;

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private GqpxtzListAdapter(List<GqpxtzItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final GqpxtzItem item = list.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gqpxtz, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.vTitle.setText(item.getMc());
            holder.vStartDate.setText("开始时间：" + item.getKssj());
            holder.vEndDate.setText("结束时间：" + item.getJssj());

            // Rebound on every getView so that a recycled row opens the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GqpxtzDetailActivity.class);
                    // The item travels as a Parcelable extra under "item", the key
                    // GqpxtzDetailActivity reads.
                    it.putExtra("item", item);
                    startActivity(it);
                }
            });

            return convertView;
        }

        /**
         * Keeps the passed reference rather than a copy, so later addMoreData calls change the
         * list the parser returned.
         */
        private void notifySetDataListChanged(List<GqpxtzItem> result) {
            this.list = result;
            notifyDataSetChanged();
        }

        /**
         * Appends in place, so the held list must be non-null and modifiable, as the ArrayList
         * from parseGqpxtzList is whenever its setList ran.
         */
        private void addMoreData(List<GqpxtzItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView vTitle;
            private TextView vStartDate;
            private TextView vEndDate;

            ViewHolder(View itemView) {

                vTitle = (TextView) itemView.findViewById(R.id.tv_title);
                vStartDate = (TextView) itemView.findViewById(R.id.tv_start_date);
                vEndDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            }
        }
    }
}
