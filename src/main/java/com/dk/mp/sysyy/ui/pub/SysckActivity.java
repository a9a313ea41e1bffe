/*
 * Shows the lab list from getSysCkList as soon as the screen opens, with no filter parameters.
 * Empty or failed loads are reported through the error layout. The ss bar opens SysckssActivity,
 * which queries the same endpoint with a search key. Tapping the error layout calls getData again.
 */
package com.dk.mp.sysyy.ui.pub;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.SysCkAdapter;
import com.dk.mp.sysyy.bean.SysCk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SysckActivity extends MyActivity implements View.OnClickListener{
    private ListView myListView;
    private ErrorLayout mError;
    private LinearLayout ss;

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_ck;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("实验室查看");
        ss = (LinearLayout)findViewById(R.id.ss);
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result, so the search screen passes
                // nothing back here.
                Intent intent = new Intent(mContext,SysckssActivity.class);
                startActivity(intent);
            }
        });
        myListView = (ListView)findViewById(R.id.newslist);
        mError = (ErrorLayout)findViewById(R.id.error_layout);
        mError.setOnLayoutClickListener(this);
        getData();
    }

    public void getData(){
        // When offline, no request is made and the error layout keeps whatever state it had.
        if (DeviceUtil.checkNet()) {
            getList();
        }
    }

    public void getList() {
        // Sending an empty map asks for the unfiltered list; the search screen adds a "key" entry
        // to the same request.
        HashMap<String,Object> map = new HashMap<>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getSysCkList",map,new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if(jo.getInt("code") == 200){
                        // HIDE_LAYOUT is set on every 200 reply before parsing. NODATA is set only
                        // for an empty array. NETWORK_LOADING_FAIL is set for a non-200 code, an
                        // exception or a network error.
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        String data = jo.getJSONArray("data").toString();
                        List<SysCk> list = new Gson().fromJson(data, new TypeToken<List<SysCk>>() {}.getType());
                        if(list != null && list.size()>0){
                            // The parsed list goes straight into a new adapter and is not kept in
                            // a field, since this screen does no local filtering.
                            myListView.setAdapter(new SysCkAdapter(mContext,list));
                        }else{
                            mError.setErrorType(ErrorLayout.NODATA);
                        }
                    }else{
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        mError.setTextv(jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            }

            @Override
            public void onError(VolleyError error) {
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the error layout reloads the whole list.
        getData();
    }
}
