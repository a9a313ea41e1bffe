/*
 * Shows the lost-and-found list and keeps it current. initialize builds an empty adapter and wires
 * item taps to the detail screen, copying each field of the tapped Wp into extras. It points the
 * "发布" text at the add screen with the incoming type, registers for the local "swzlrefesh"
 * broadcast and loads the list once. getList posts to apps/swzl/list, parses data into Wp items
 * and drives the ErrorLayout state. The broadcast receiver reruns getList, and onDestroy
 * unregisters it.
 */
package com.altatra.mp.swzl.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.altatra.mp.swzl.adapter.MainAdapter;
import com.altatra.mp.swzl.bean.Wp;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.swzl.R;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 失物招领列表：新的在前，点击查看详情，“发布”带上 type 打开发布界面，发布成功（swzlrefesh）后刷新。
 */
public class MainActivity extends MyActivity {
    private ListView listView;
    private ErrorLayout mError;
    private MainAdapter adapter;
    /**
     * Read from the launching intent's "type" extra and only forwarded to AddActivity; it may be
     * null.
     */
    private String type;

    @Override
    protected int getLayoutID() {
        return R.layout.swzl_main;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("失物招领");
        type = getIntent().getStringExtra("type");
        listView = (ListView) findViewById(R.id.listView);
        mError = (ErrorLayout) findViewById(R.id.error_layout);
        // Starts empty so the ListView has an adapter before the first reply arrives; getList
        // later swaps in the loaded items.
        adapter = new MainAdapter(mContext, new ArrayList<Wp>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Wp wp = adapter.getItem(position);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("name", wp.getName());
                intent.putExtra("lxfs", wp.getLxfs());
                intent.putExtra("fbsj", wp.getFbsj());
                intent.putExtra("nr", wp.getNr());
                // If the post had no images this extra is null.
                intent.putStringArrayListExtra("images", wp.getImages());
                startActivity(intent);
            }
        });
        setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddActivity.class).putExtra("type", type));
            }
        });
        // The receiver field is already set here, because field initializers run at construction,
        // before onCreate calls initialize.
        BroadcastUtil.registerReceiver(mContext, receiver, "swzlrefesh");
        getList();
    }

    @Override
    protected void onDestroy() {
        BroadcastUtil.unregisterReceiver(mContext, receiver);
        super.onDestroy();
    }

    /**
     * Any local broadcast with action swzlrefesh reloads the whole list from the server.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getList();
        }
    };

    public void getList() {
        // Without a network only the error layout changes and no request is sent; the adapter
        // keeps its old items.
        if (!DeviceUtil.checkNet()) {
            mError.setErrorType(ErrorLayout.NETWORK_ERROR);
            return;
        }
        mError.setErrorType(ErrorLayout.NETWORK_LOADING);
        HttpUtil.getInstance().postJsonObjectRequest("apps/swzl/list", new HashMap<String, Object>(), new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A reply whose code is not 200 counts as a load failure even though the HTTP
                    // call itself succeeded; the shown items stay.
                    if (object.getInt("code") != 200) {
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        return;
                    }
                    // getJSONArray throws if data is missing or not an array, and getInt throws if
                    // code is missing; both land in the catch below as a load failure.
                    List<Wp> list = getGson().fromJson(object.getJSONArray("data").toString(),
                            new TypeToken<List<Wp>>() {}.getType());
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // The error-layout state chosen differs for an empty and a non-empty list.
                    mError.setErrorType(list.isEmpty() ? 3 : 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Timeouts, HTTP errors and parse errors from Volley all end in the same failure
                // state.
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }
}
