/*
 * Lists Rych records fetched from the server under a fixed screen title. initialize binds the
 * ListView and ErrorLayout and then calls getList. When the device is online, getList posts an
 * empty parameter map to the rych list endpoint. A reply whose code is 200 is parsed with Gson
 * into Rych beans and handed to a RychAdapter, which is created on the first load and refreshed on
 * later loads. The ErrorLayout switches between hidden, no-data, load-failure and offline states
 * to match each outcome.
 */
package com.dk.mp.rych;

import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.pjpy.R;
import com.dk.mp.rych.adapter.RychAdapter;
import com.dk.mp.rych.bean.Rych;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RychMainActivity extends MyActivity {
    private ListView listview;
    private ErrorLayout errorLayout;
    private RychAdapter newsAdapter;
    /**
     * The parsed result replaces this list on success, so after a load the adapter and this field
     * point at the same list object.
     */
    private List<Rych> list = new ArrayList<Rych>();

    @Override
    protected int getLayoutID() {
        return R.layout.jxj_main;
    }

    @Override
    protected void initialize() {
        setTitle("荣誉称号");
        listview = (ListView) findViewById(R.id.listView);
        errorLayout = (ErrorLayout)findViewById(R.id.error_layout);
        getList();
    }

    public void getList(){
        // Empties the current list before the request starts; after a first load this is the same
        // object the adapter holds.
        list.clear();
        // When there is no network, no request is sent and only the offline state is shown.
        if(DeviceUtil.checkNet()) {
            // The body is empty, so the endpoint is called with no parameters.
            HashMap<String, Object> object = new HashMap<String, Object>();
            HttpUtil.getInstance().postJsonObjectRequest("apps/rych/getRychList", object, new HttpListener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A reply without an integer "code" throws here and ends in NETWORK_LOADING_FAIL.
                        if (jsonObject.getInt("code") == 200) {
                            // The overlay is hidden before parsing, so a parse exception below
                            // puts the failure state back over it.
                            errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            Gson gson = new Gson();
                            // Gson maps each element of the data array to a Rych by field name,
                            // and the TypeToken keeps the generic List<Rych> type at runtime.
                            list = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<Rych>>() {
                            }.getType());
                            if (list.size() > 0) {
                                // The adapter is built only once, on the first non-empty result;
                                // later loads swap its data and redraw instead of setting a new
                                // adapter.
                                if (newsAdapter == null) {
                                    newsAdapter = new RychAdapter(RychMainActivity.this, list);
                                    listview.setAdapter(newsAdapter);
                                } else {
                                    newsAdapter.setData(list);
                                    newsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty data array shows the no-data state with a fixed
                                // message.
                                errorLayout.setErrorType(ErrorLayout.NODATA);
                                errorLayout.setTextv("暂无荣誉称号数据");
                            }
                        } else {
                            // Any code value other than 200 counts as a load failure.
                            errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Volley transport errors map to the same failure state as a bad reply.
                    errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            });
        }else {
            errorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
        }
    }
}
