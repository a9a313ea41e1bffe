/*
 * Fetches a list of Wj records from the server and shows them in a ListView, using an ErrorLayout
 * for the loading-failure, no-network and no-data states. initialize binds the views and then
 * calls getList, which posts a fixed type and key to the list endpoint. On success the JSON "data"
 * array is parsed with Gson into a new list. The first non-empty result creates a WjAdapter and
 * attaches it, and later results are pushed into that same adapter.
 */
package com.dk.mp.wj;

import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.pjpy.R;
import com.dk.mp.wj.adapter.WjAdapter;
import com.dk.mp.wj.bean.Wj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WjMainActivity extends MyActivity {

    private ListView listview;
    private List<Wj> list = new ArrayList<>();
    private ErrorLayout errorLayout;
    private WjAdapter newsAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.jxj_main;
    }

    @Override
    protected void initialize() {
        setTitle("违纪情况");
        listview = findViewById(R.id.listView);
        errorLayout = findViewById(R.id.error_layout);
        // The load must start only after both views are bound, because the response callbacks
        // write to errorLayout and listview.
        getList();
    }

    public void getList() {
        // Clears the previous list. A successful response does not refill this list; it replaces
        // the field with a freshly parsed one.
        list.clear();
        // With no network, no request is sent and NETWORK_ERROR is shown.
        if (DeviceUtil.checkNet()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", "1");
            params.put("key", "");
            HttpUtil.getInstance().postJsonObjectRequest("apps/wjqk/getWjqkList", params, new HttpListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject datas) {
                    try {
                        // Only code 200 counts as success. Other codes, request errors and parse
                        // failures all show NETWORK_LOADING_FAIL.
                        if (datas.getInt("code") != 200) {
                            errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        } else {
                            errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            // If "data" is missing or is not an array, getJSONArray throws a
                            // JSONException, and the catch below turns it into
                            // NETWORK_LOADING_FAIL.
                            list = new Gson().fromJson(datas.getJSONArray("data").toString(),
                                    new TypeToken<List<Wj>>() {
                                    }.getType());
                            if(list.size()>0){
                                // The adapter is created and attached only once. Later reloads
                                // reuse it through setData and notifyDataSetChanged, so the
                                // ListView keeps the same adapter instance.
                                if (newsAdapter == null) {
                                    newsAdapter = new WjAdapter(WjMainActivity.this, list);
                                    listview.setAdapter(newsAdapter);
                                } else {
                                    newsAdapter.setData(list);
                                    newsAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty array leaves the adapter untouched and shows the NODATA
                                // state with its own message instead.
                                errorLayout.setErrorType(ErrorLayout.NODATA);
                                errorLayout.setTextv("暂无违纪情况数据");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Volley-level failures such as timeouts or HTTP errors end up in the same
                    // failure state as a non-200 code.
                    errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            });
        } else {
            errorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
        }

    }

}
