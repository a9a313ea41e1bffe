/*
 * Lets the user pick a class from a server list and returns its id and name to the calling
 * activity with result code 1. initialize binds the views, starts the load and sets the row click
 * handler. Typing in gjz narrows the loaded list in memory, and tapping the error layout repeats
 * the load.
 */
package com.dk.mp.sysyy.ui.pub;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.SkbjAdapter;
import com.dk.mp.sysyy.bean.Value;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SkbjActivity extends MyActivity implements View.OnClickListener{
    private EditText gjz;
    private ListView listView;
    private SkbjAdapter skbjAdapter;
    /**
     * Keeps the complete list from the latest load. Filtering builds new lists from it and never
     * changes it, so an empty box can restore all rows.
     */
    private List<Value> list = new ArrayList<Value>();
    private ErrorLayout mError;

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_skbj;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("上课班级");
        gjz = (EditText)findViewById(R.id.gjz);
        gjz.addTextChangedListener(mWatcher);
        listView = (ListView)findViewById(R.id.newslist);
        mError = (ErrorLayout)findViewById(R.id.error_layout);
        mError.setOnLayoutClickListener(this);
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item comes from the adapter rather than list because the adapter may be
                // showing a filtered subset.
                intent.putExtra("id",skbjAdapter.getItem(position).getId());
                intent.putExtra("name",skbjAdapter.getItem(position).getName());
                setResult(1,intent);
                finish();
            }
        });
    }

    public void getData(){
        // Without a network, no request is sent and the error layout is left unchanged.
        if (DeviceUtil.checkNet()) {
            getList();
        }
    }

    public void getList() {
        HashMap<String,Object> map = new HashMap<>();
        // The request carries no parameters. The reply holds every class at once.
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getSkbjList",map,new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if(jo.getInt("code") == 200){
                        // HIDE_LAYOUT is set on every 200 reply before parsing. NODATA is set only
                        // for a null or empty array. NETWORK_LOADING_FAIL covers a non-200 code, a
                        // parse failure and a network error.
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        String data = jo.getJSONArray("data").toString();
                        list = new Gson().fromJson(data, new TypeToken<List<Value>>() {}.getType());
                        if(list != null && list.size()>0){
                            // A new adapter is created on every successful load, discarding any
                            // filter shown before.
                            skbjAdapter = new SkbjAdapter(mContext,list);
                            listView.setAdapter(skbjAdapter);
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

    TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Returns until a load has created the adapter, because filtering needs the loaded
            // list.
            if(skbjAdapter == null){
                return;
            }
            if(gjz.getText().length()>0){
                String key = gjz.getText().toString();
                List<Value> result = new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    // Unlike the teacher screen, only the name is searched, with a case-sensitive
                    // substring test. For a key "2", a name such as "A2" matches.
                    if(list.get(i).getName().contains(key)){
                        result.add(list.get(i));
                    }
                }
                skbjAdapter.setData(result);
            }else{
                // With the box empty, the adapter gets the full list back.
                skbjAdapter.setData(list);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the error layout retries the load.
        getData();
    }
}
