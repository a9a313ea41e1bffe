/*
 * Shows a paged list of pre-job training summaries fetched by POST from apps/sxxj/gqpxlist, with
 * swipe-to-refresh, automatic load-more and a status layout that switches between loading,
 * content, empty and failure views. Refresh requests always ask for page 1 and replace the
 * adapter's data, while load-more requests advance currentPage and append. currentPage and
 * totalCount are shared by both request paths and decide whether load-more stays enabled. A
 * RefreshGqpxxjEvent received on the main thread triggers a new page-1 request; the subscription
 * is registered in onCreate and removed in onDestroy. Tapping a row opens the add/edit screen for
 * drafts and a web detail page for every other status.
 */
package com.dk.mp.gqpx.ui.gqpxxj;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.core.widget.xlistview.XListView;
import com.dk.mp.gqpx.R;
import com.dk.mp.gqpx.event.RefreshGqpxxjEvent;
import com.dk.mp.gqpx.http.Manager;
import com.dk.mp.gqpx.model.GqpxxjItem;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 岗前培训小结列表
 */
public class GqpxxjListActivity extends MyActivity {
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private StatusSwitchLayout vStatusSwitchLayout;
    private GqpxxjListAdapter mAdapter;

    /**
     * 1-based number of the last page held by the adapter; load-more raises it before sending and
     * lowers it again if that request fails, so a retry asks for the same page.
     */
    private int currentPage = 1;// 当前页
    /**
     * Despite the name, holds the total page count from the last page-1 response, since only the
     * refresh path sets it; load-more compares currentPage against it.
     */
    private int totalCount;//最大页数

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gqpxxj_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("岗前培训小结");
        // setListener dereferences the views that initView assigns, so those fields must already
        // be set by this point.
        setListener();
        getGqpxxjListRequest();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding and calling into a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh on the list is off because the surrounding SwipeRefreshLayout handles
        // refresh; the list only loads more automatically at its end.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    private void setListener() {
        /*下拉刷新事件*/
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGqpxxjListRequest();
            }
        });
        // Tapping the empty or failure view shows the loading view and retries page 1.
        vStatusSwitchLayout.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getGqpxxjListRequest();
            }
        });
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getGqpxxjListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                getMoreGqpxxjListRequest();
            }
        });

        //跳转到新增页面
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddGqpxxjActivity.class);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveSuccess(RefreshGqpxxjEvent event) {
        // With nothing on screen yet, the full loading view is shown; otherwise the current rows
        // stay visible under the swipe spinner while page 1 reloads.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        getGqpxxjListRequest();
    }

    /**
     * 获取岗前培训小结列表
     */
    private void getGqpxxjListRequest() {
        // Every refresh asks for page 1 and, once it comes, restarts the paging there and replaces
        // the list instead of appending to it.
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageNo", 1);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/gqpxlist", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner is stopped whatever the response code is.
                vSwipeRefreshLayout.setRefreshing(false);
                // optInt gives 0 when "code" is missing, so such a response takes the failure
                // branch.
                if (response.optInt("code") == 200) {
                    PageMsg<GqpxxjItem> msg = Manager.parseGqpxxjList(response);
                    currentPage = 1;
                    totalCount = msg.getTotalPages();
                    List<GqpxxjItem> list = msg.getList();
                    // The first successful response creates the adapter; later ones swap in the
                    // new list.
                    if (mAdapter == null) {
                        mAdapter = new GqpxxjListAdapter(list);
                        vListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifySetDataListChanged(list);
                    }
                    // Example: totalPages 3 gives 1 < 3, so load-more is shown; totalPages 1 or 0
                    // hides it.
                    if (currentPage >= totalCount) {
                        vListView.setPullLoadEnable(false, View.GONE);
                    } else {
                        vListView.setPullLoadEnable(true, View.VISIBLE);
                    }

                    // An empty first page shows the no-data view, which can be tapped to retry.
                    if (list.size() > 0) {
                        vStatusSwitchLayout.showContentLayout();
                    } else {
                        vStatusSwitchLayout.showNoDataLayout();
                    }
                } else {
                    // A non-200 answer keeps any list already shown; the failure view appears only
                    // when no adapter exists yet.
                    if (mAdapter == null) {
                        vStatusSwitchLayout.showFailureLayout();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The toast is shown on every error, but the failure view replaces the list only
                // when there are no rows to keep.
                showMessage(getString(R.string.data_fail));
                vSwipeRefreshLayout.setRefreshing(false);
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
    }

    /**
     * 获取更多岗前培训小结列表
     */
    private void getMoreGqpxxjListRequest() {
        // Example: with page 2 loaded, this sends pageNo 3; a non-200 code or an error puts
        // currentPage back to 2.
        currentPage++;
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageNo", currentPage);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/gqpxlist", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Ends the load-more footer state whether or not the page succeeded.
                vListView.stopLoadMore();
                if (response.optInt("code") == 200) {
                    List<GqpxxjItem> list = Manager.parseGqpxxjList(response).getList();
                    // Pages that arrive before any adapter exists are dropped.
                    if (mAdapter != null) {
                        mAdapter.addMoreData(list);
                    }
                    // Example: with totalCount 3, the footer is hidden once page 3 has been
                    // appended.
                    if (currentPage >= totalCount) {
                        vListView.setPullLoadEnable(false, View.GONE);
                    } else {
                        vListView.setPullLoadEnable(true, View.VISIBLE);
                    }
                } else {
                    currentPage--;
                }
            }

            @Override
            public void onError(VolleyError error) {
                currentPage--;
                vListView.stopLoadMore();
            }
        });
    }

    //列表适配器
    private class GqpxxjListAdapter extends BaseAdapter {
        /**
         * Same list object that the refresh path passed in; addMoreData appends into it directly.
         */
        private List<GqpxxjItem> list;

        private GqpxxjListAdapter(List<GqpxxjItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their item straight from list in getView, so getItem and getItemId are not
            // used to find it.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GqpxxjItem item = list.get(position);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled one; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gqpxxj, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vGqpxmc.setText(item.getGqpxmc());
            holder.vShztmc.setText(item.getShztmc());
            holder.vSj.setText(item.getSj());

            // Status colours: 草稿, 审核通过 and 审核不通过 each have their own colour, and any other name,
            // null included, gets txt_shenhe.
            if (("草稿").equals(item.getShztmc())) {
                holder.vShztmc.setTextColor(mContext.getResources().getColor(R.color.txt_cg));
            } else if ("审核通过".equals(list.get(position).getShztmc())) {
                holder.vShztmc.setTextColor(mContext.getResources().getColor(R.color.txt_tg));
            } else if ("审核不通过".equals(list.get(position).getShztmc())) {
                holder.vShztmc.setTextColor(mContext.getResources().getColor(R.color.txt_btg));
            } else {
                holder.vShztmc.setTextColor(mContext.getResources().getColor(R.color.txt_shenhe));
            }

            // The listener is set again on each bind so that a recycled row opens the item it now
            // shows, captured in the final item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status id "0" marks a draft, which reopens in the add screen with its id for
                    // editing; any other id, null included, opens the web detail page for that id.
                    if (TextUtils.equals("0", item.getShztid())) {//进入草稿
                        Intent intent = new Intent(mContext, AddGqpxxjActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HttpWebActivity.class);
                        intent.putExtra("title", "岗前培训小结");
                        intent.putExtra("url", "apps/sxxj/gqpxdetail?id=" + item.getId());
                        startActivity(intent);
                    }


                }
            });
            return convertView;
        }

        private void notifySetDataListChanged(List<GqpxxjItem> list) {
            // Replaces the reference without copying, so later appends go into this list.
            this.list = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<GqpxxjItem> list) {
            // The current list must be non-null and support addAll.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vGqpxmc;
            private TextView vShztmc;
            private TextView vSj;

            /**
             * The three text views are looked up once per inflated row and reused on each bind.
             */
            ViewHolder(View convertView) {
                vGqpxmc = (TextView) convertView.findViewById(R.id.tv_gqpxmc);
                vShztmc = (TextView) convertView.findViewById(R.id.tv_shztmc);
                vSj = (TextView) convertView.findViewById(R.id.tv_sj);
            }
        }
    }
}
