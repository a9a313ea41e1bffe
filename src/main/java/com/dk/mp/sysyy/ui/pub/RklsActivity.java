/*
 * Lets the user pick a teacher from a list loaded from the server and returns the pick to the
 * calling activity. initialize wires the views, starts the first load and sets a row click
 * handler. That handler sends back gh as "id" and the name as "name", with result code 2. Text in
 * gjz filters the loaded list locally without new requests. Tapping the error layout loads again.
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
import com.dk.mp.sysyy.adapter.RklsAdapter;
import com.dk.mp.sysyy.bean.Rkls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RklsActivity extends MyActivity implements View.OnClickListener{
    private EditText gjz;
    private ListView listView;
    private RklsAdapter rklsAdapter;
    /**
     * Holds the full result of the latest load. The filter always reads from here, so clearing the
     * box brings every row back.
     */
    private List<Rkls> list = new ArrayList<Rkls>();
    private ErrorLayout mError;

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_skbj;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("任课老师");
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
                // Rows are read through the adapter, not through list, because once a filter is
                // applied the adapter's rows differ from the full list.
                intent.putExtra("id",rklsAdapter.getItem(position).getGh());
                intent.putExtra("name",rklsAdapter.getItem(position).getName());
                setResult(2,intent);
                finish();
            }
        });
    }

    public void getData(){
        // When offline, nothing is requested and the error layout keeps its current state.
        if (DeviceUtil.checkNet()) {
            getList();
        }
    }

    public void getList() {
        // No parameters are sent, so the whole teacher list comes back in one reply.
        HashMap<String,Object> map = new HashMap<>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getRklsList",map,new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if(jo.getInt("code") == 200){
                        // HIDE_LAYOUT is set on every 200 reply before parsing. NODATA follows only
                        // for a null or empty array. NETWORK_LOADING_FAIL is set for a non-200
                        // code, a parse failure or a network error.
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        String data = jo.getJSONArray("data").toString();
                        list = new Gson().fromJson(data, new TypeToken<List<Rkls>>() {}.getType());
                        if(list != null && list.size()>0){
                            // Each successful load builds a new adapter over the fresh list, which
                            // replaces any filtered view shown before.
                            rklsAdapter = new RklsAdapter(mContext,list);
                            listView.setAdapter(rklsAdapter);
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
            // Returns until the first load has built the adapter, since there is nothing to filter
            // before that.
            if(rklsAdapter == null){
                return;
            }
            if(gjz.getText().length()>0){
                String key = gjz.getText().toString();
                List<Rkls> result = new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    // This is a case-sensitive substring test on either the name or gh. For a key
                    // "12", a row with gh "2012" matches even if its name does not.
                    if(list.get(i).getName().contains(key) || list.get(i).getGh().contains(key)){
                        result.add(list.get(i));
                    }
                }
                rklsAdapter.setData(result);
            }else{
                // An empty box hands the adapter the full list again.
                rklsAdapter.setData(list);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the error layout retries the load.
        getData();
    }
}
