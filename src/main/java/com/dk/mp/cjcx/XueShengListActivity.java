/*
 * Shows the students of one class in a RecyclerView, loaded from the server when the screen opens.
 * The "bjid" intent extra picks the class and "xqid" gives a term id that only goes to the
 * adapter. initView must set up the list, adapter and ErrorLayout before getData uses them.
 * getData posts the request, converts every "data" element into a ScoreInquiry and appends it to
 * mData, the list the adapter shares. It then sets ErrorLayout to hidden, no data or load failure.
 */
package com.dk.mp.cjcx;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dk.mp.cjcx.adapter.XueShengAdapter;
import com.dk.mp.cjcx.entity.ScoreInquiry;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.RecycleViewDivider;
import com.dk.mp.core.widget.ErrorLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XueShengListActivity extends MyActivity {
    private RecyclerView mList;
    private XueShengAdapter mAdapter;
    /**
     * The adapter holds this same list object, so appended rows show once notifyDataSetChanged
     * runs. The list is never cleared, so a repeated fetch adds after the old rows.
     */
    private List<ScoreInquiry> mData = new ArrayList<>();
    private ErrorLayout mError;
    private String xueqiId;

    @Override
    protected int getLayoutID() {
        return R.layout.app_scoreinquiry;
    }

    @Override
    protected void initView() {
        super.initView();
        // The term id is read from the intent for the adapter and is not sent in this screen's
        // request.
        xueqiId = getIntent().getStringExtra("xqid");
        setTitle(getIntent().getStringExtra("title"));
        mError = findViewById(R.id.error_layout);
        mList = findViewById(R.id.mListView);
        mList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);
        mAdapter = new XueShengAdapter(mContext, mData,xueqiId);
        mList.setAdapter(mAdapter);
        // Rows are split by a 0.8dp line in light grey (229,229,229). The dp value is converted to
        // pixels for the device.
        mList.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DeviceUtil.dip2px(mContext, 0.8f), Color
                .rgb(229, 229, 229)));
    }

    @Override
    protected void initialize() {
        super.initialize();
        // With no network the request is skipped and NETWORK_ERROR is set.
        if (DeviceUtil.checkNet()) {
            getData();
        } else {
            mError.setErrorType(ErrorLayout.NETWORK_ERROR);
        }
    }

    public void  getData(){
        CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(mContext);
        LoginMsg msg = helper.getLoginMsg();
        String uid="";
        if(msg!=null){
            uid=msg.getUid();
        }
        // The class id from "bjid" is appended to the URL unencoded, so a missing extra sends
        // "null". The body is null.
        HttpUtil.getInstance().postJsonObjectRequest("apps/cjcx/listStudent?idClass="+getIntent().getStringExtra("bjid"), null, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                try {
                    if (t != null) {
                        // A missing "code" makes getInt throw, and the catch sets NETWORK_LOADING_FAIL, as any
                        // non-200 code does.
                        if (t.getInt("code") == 200) {
                            // A null or empty "data" array shows NODATA rather than an empty list
                            // with the layout hidden.
                            if (t.optJSONArray("data") != null&&t.optJSONArray("data").length()>0) {
                                for(int i=0;i<t.optJSONArray("data").length();i++){
                                    // A new Gson parses each element's JSON text into
                                    // ScoreInquiry, mapping keys onto that class's field names.
                                    Gson gson = new Gson();
                                    ScoreInquiry scoreInquiry = gson.fromJson(t.getJSONArray("data").get(i).toString(), ScoreInquiry.class);
                                    mData.add(scoreInquiry);
                                }
                                // The overlay is hidden before the adapter redraws, so the new
                                // rows become visible.
                                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                mAdapter.notifyDataSetChanged();
                            }else {
                                mError.setErrorType(ErrorLayout.NODATA);
                            }
                        }else{
                            mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        }
                    }else{
                        // A null response body counts as a failed load.
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Volley reports network and HTTP failures here, and they show the same failure
                // state as a bad code.
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }

}
