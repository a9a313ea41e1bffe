/*
 * Shows the classes of one term in a RecyclerView and fetches them from the server when the screen
 * opens. The "title" and "xqid" intent extras set the screen title and term id. initView wires the
 * list, adapter and ErrorLayout, and getData relies on those fields already being set. getData
 * posts a request, converts each "data" element into a ScoreInquiry, appends it to the shared
 * mData list and refreshes the adapter. ErrorLayout then shows no network, load failure, no data
 * or hidden.
 */
package com.dk.mp.cjcx;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dk.mp.cjcx.adapter.BanJIAdapter;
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

/**
 * 教务----班级列表
 */
public class BaiJiListActivity extends MyActivity {
    private RecyclerView mList;
    private BanJIAdapter mAdapter;
    /**
     * The adapter receives this same list object, so rows added here appear after
     * notifyDataSetChanged. Rows are only appended, never cleared, so a second getData call adds
     * after the existing ones.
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
        setTitle(getIntent().getStringExtra("title"));
        xueqiId = getIntent().getStringExtra("xqid");
        mError = findViewById(R.id.error_layout);
        mList = findViewById(R.id.mListView);
        mList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);
        // The term id is handed to the adapter too, so each row can use it.
        mAdapter = new BanJIAdapter(mContext, mData,xueqiId);
        mList.setAdapter(mAdapter);
        // Separates rows with a 0.8dp line in light grey (229,229,229). The dp value is converted
        // to pixels for the current screen.
        mList.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DeviceUtil.dip2px(mContext, 0.8f), Color
                .rgb(229, 229, 229)));
    }

    @Override
    protected void initialize() {
        super.initialize();
        // With no network no request is sent, and only NETWORK_ERROR is set.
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
        // The term id is concatenated into the URL unencoded, and a missing extra becomes the text
        // "null". The request body is null, so the parameter travels only in the query string.
        HttpUtil.getInstance().postJsonObjectRequest("apps/cjcx/listBj?xueqiId="+getIntent().getStringExtra("xqid"), null, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                try {
                    if (t != null) {
                        // getInt throws if "code" is absent, and the catch then sets NETWORK_LOADING_FAIL, the
                        // same as for a non-200 code.
                        if (t.getInt("code") == 200) {
                            // A missing or empty "data" array sets NODATA instead of HIDE_LAYOUT.
                            if (t.optJSONArray("data") != null&&t.optJSONArray("data").length()>0) {
                                // Gson is created afresh for each element. Each element is
                                // re-serialised with toString and then parsed into ScoreInquiry,
                                // so field mapping follows ScoreInquiry's field names.
                                for(int i=0;i<t.optJSONArray("data").length();i++){
                                    Gson gson = new Gson();
                                    ScoreInquiry scoreInquiry = gson.fromJson(t.getJSONArray("data").get(i).toString(), ScoreInquiry.class);
                                    mData.add(scoreInquiry);
                                }
                                // The error layout is hidden first and the adapter then redraws
                                // the rows just added.
                                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                mAdapter.notifyDataSetChanged();
                            }else {
                                mError.setErrorType(ErrorLayout.NODATA);
                            }
                        }else{
                            mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        }
                    }else{
                        // A null response is treated the same as a failed load.
                        mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Transport failures such as timeouts or HTTP errors arrive here instead of
                // onSuccess and show the same failure state.
                mError.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }

}
