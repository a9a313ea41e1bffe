/*
 * Shows the user's lab bookings as a list fetched from the server, with an error layout covering
 * load failure and empty results. initialize wires up the views, starts the first load, and
 * registers a receiver for the "refesh" broadcast so other screens can ask for a reload; onDestroy
 * unregisters it. getData calls getList only when DeviceUtil.checkNet passes, so with no network
 * nothing on screen changes. The add button opens a booking screen chosen by the stored user's
 * role, and a tap on the error layout retries the load.
 */
package com.dk.mp.sysyy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.adapter.SysAdapter;
import com.dk.mp.sysyy.bean.Sys;
import com.dk.mp.sysyy.ui.pub.SysckActivity;
import com.dk.mp.sysyy.ui.student.XsYyActivity;
import com.dk.mp.sysyy.ui.teacher.LsYyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SysyyMainActivity extends MyActivity implements View.OnClickListener  {

    /**
     * Sits over the list and switches between the hidden, no-data and load-failure states; this
     * activity is its click listener, so tapping it reloads.
     */
    ErrorLayout mError;
    private ListView myListView;
    ImageView add;

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_list;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        // The right-hand title text opens SysckActivity and has no effect on the booking list
        // here.
        setRightText("实验室查看",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SysckActivity.class);
                startActivity(intent);
            }
        });
        add = (ImageView)findViewById(R.id.add);
        mError = (ErrorLayout)findViewById(R.id.error_layout);
        myListView = (ListView)findViewById(R.id.newslist);

        // The error layout and the add button share this activity's onClick, which tells them
        // apart by view id.
        mError.setOnLayoutClickListener(this);
        getData();
        add.setOnClickListener(this);
        // Registered under the action spelled "refesh", so a broadcast must use exactly that
        // string to trigger getData; the matching unregister is in onDestroy.
        BroadcastUtil.registerReceiver(this, receiver, "refesh");
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, so this check just confirms it
            // before reloading.
            if(intent.getAction().equals("refesh")){
                getData();
            }
        }
    };
    /**
     * With no network the request is skipped, and the list and error layout keep their current
     * state.
     */
    public void getData(){
        if(DeviceUtil.checkNet()){
            getList();
        }
    }
    public void getList(){
        // The request sends no parameters.
        HashMap<String,Object> params=new HashMap<String,Object>();
        HttpUtil.getInstance(). postJsonObjectRequest("apps/sysyy/getYuyueedList", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                    // Error types used here: NETWORK_LOADING_FAIL for a failure or a non-200 code
                    // (with the server msg shown), HIDE_LAYOUT once the code is 200, and NODATA
                    // when the list is empty.
                    int code=response.getInt("code");
                    // A non-200 code shows the server's msg text inside the failure layout.
                    if(code!=200){
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        mError.setTextv(response.getString("msg"));
                    }else{
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        String json=response.getJSONArray("data").toString();
                        // A missing or non-array "data" throws, falls into the catch and shows
                        // NETWORK_LOADING_FAIL.
                        List<Sys> syss =  new Gson().fromJson(json, new TypeToken<List<Sys>>(){}.getType());
                        if(syss != null && syss.size() > 0){
                            // A new adapter is built on each successful load, replacing whatever
                            // list was shown before.
                            myListView.setAdapter(new SysAdapter(mContext,syss));
                        }else{
                            mError.setErrorType(ErrorLayout.NODATA);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Volley-level failures also show the failure layout, but without a server
                // message.
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the add button has this id, so every other click, in practice the error layout,
        // falls through to a reload.
        if(v.getId() == R.id.add){
            User user = new CoreSharedPreferencesHelper(mContext).getUser();
            // Role "student" or "4" gets the student booking screen; any other role, including a
            // null role, gets the teacher screen.
            if("student".equals(user.getRole()) || "4".equals(user.getRole()) ){
                startActivity(new Intent(mContext,XsYyActivity.class));
            }else{
                startActivity(new Intent(mContext,LsYyActivity.class));
            }
        }
        else {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize so the receiver does not outlive this
        // activity.
        BroadcastUtil.unregisterReceiver(mContext, receiver);
    }
}
