/*
 * Shows a list of internship summaries fetched from the server, choosing the row adapter from the
 * type extra. initialize reads the extras, registers with EventBus and loads the list. Any
 * RefreshEvent posted while the screen is registered, such as the one SxxjSaveActivity posts after
 * a save, reloads the list on the main thread. Each load replaces the adapter outright and moves
 * the ErrorLayout through its loading, failure, no-data or hidden states.
 */
package com.dk.mp.sxxj.ui;

import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.event.RefreshEvent;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.adapter.OtherSxxjAdapter;
import com.dk.mp.sxxj.adapter.SelfSxxjAdapter;
import com.dk.mp.sxxj.entity.SxxjList;
import com.dk.mp.sxxj.http.HttpHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 实习小结列表：type 为 "self" 时是本人的小结（SelfSxxjAdapter），否则是他人的（OtherSxxjAdapter）；
 * 草稿保存、提交或审核后（RefreshEvent）重新加载。
 */
public class SxxjListActivity extends MyActivity {
    private ListView listView;
    private ErrorLayout mError;
    private String type;

    @Override
    protected int getLayoutID() {
        return R.layout.app_sxxj_list;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        listView = (ListView) findViewById(R.id.listView);
        mError = (ErrorLayout) findViewById(R.id.error_layout);
        // Registered here and unregistered in onDestroy, so events arrive only between those two
        // calls and the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);
        getList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
        getList();
    }

    public void getList() {
        // The loading state is shown first, and every path below then sets a final state.
        mError.setErrorType(ErrorLayout.NETWORK_LOADING);
        Map<String, Object> params = new HashMap<String, Object>();
        // type is sent to the server as a filter and also picks the adapter below.
        params.put("type", type);
        HttpUtil.getInstance().postJsonObjectRequest(HttpHelper.Sxxj.GET_LIST, params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A code other than 200 shows the server msg and the failure layout; getInt
                    // throws if code is missing, and that lands in the catch.
                    if (object.getInt("code") != 200) {
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        showMessage(object.optString("msg"));
                        return;
                    }
                    // A missing or non-array data key throws JSONException, which is also caught
                    // below.
                    List<SxxjList> list = getGson().fromJson(object.getJSONArray("data").toString(),
                            new TypeToken<List<SxxjList>>() {}.getType());
                    // Only the exact string "self" selects SelfSxxjAdapter; null or any other
                    // value gets OtherSxxjAdapter.
                    listView.setAdapter("self".equals(type) ? new SelfSxxjAdapter(mContext, list)
                            : new OtherSxxjAdapter(mContext, list));
                    // An empty array shows the no-data layout instead of an empty list.
                    mError.setErrorType(list.isEmpty() ? ErrorLayout.NODATA : ErrorLayout.HIDE_LAYOUT);
                } catch (Exception e) {
                    // Any exception while parsing or binding ends in the failure layout, with no
                    // message shown.
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network error shows only the failure layout, with no message.
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }
}
