/*
 * Searches labs by a typed key. Tapping ss checks that gjz holds non-blank text. getData then
 * hides the keyboard, posts the key to getSysCkList (the endpoint the unfiltered lab list also
 * uses) and shows the matches with SysCkAdapter. Empty, failed or offline results go through the
 * error layout, and fh closes the screen.
 */
package com.dk.mp.sysyy.ui.pub;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.SysCkAdapter;
import com.dk.mp.sysyy.bean.Sys;
import com.dk.mp.sysyy.bean.SysCk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SysckssActivity extends MyActivity implements View.OnClickListener{
    private ImageView fh;
    private EditText gjz;
    private ListView myListView;
    private TextView ss;
    private ErrorLayout mError;
    private List<Sys> list = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_ck_ss;
    }

    @Override
    protected void initialize() {
        super.initialize();
        ss = (TextView)findViewById(R.id.ss);
        fh = (ImageView)findViewById(R.id.fh);
        gjz = (EditText)findViewById(R.id.gjz);
        myListView = (ListView)findViewById(R.id.newslist);
        mError = (ErrorLayout)findViewById(R.id.error_layout);
        mError.setOnLayoutClickListener(this);
        // A box holding only spaces passes the length check but fails the trimmed one. Both cases
        // show the same prompt and send no request.
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gjz.getText().length()>0){
                    if(gjz.getText().toString().trim().length()>0){
                        getData();
                    }else{
                        showMessage("请输入查询关键字");
                    }
                }else{
                    showMessage("请输入查询关键字");
                }
            }
        });
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getData(){
        if (DeviceUtil.checkNet()) {
            getList();
        }
    }

    public void getList() {
        // The keyboard is hidden before the request, so the result list is not covered when the
        // reply comes in.
        hideSoftInput();
        Map<String,Object> map = new HashMap<>();
        try {
            // The untrimmed text is sent, URL-encoded as UTF-8. If encoding throws, the key is
            // left out and the request still goes out.
            map.put("key", URLEncoder.encode(gjz.getText().toString(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getSysCkList",map,new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if(jo.getInt("code") == 200){
                        // HIDE_LAYOUT is set on each 200 reply before parsing. NODATA means no
                        // match, and NETWORK_LOADING_FAIL covers a non-200 code, an exception or a
                        // network error.
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        String data = jo.getJSONArray("data").toString();
                        List<SysCk> list = new Gson().fromJson(data, new TypeToken<List<SysCk>>() {}.getType());
                        if(list != null && list.size()>0){
                            // Each search sets a fresh adapter, so earlier matches are replaced
                            // rather than added to.
                            myListView.setAdapter(new SysCkAdapter(mContext,list));
                        }else{
                            // NODATA here means the key matched nothing.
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
        // A retry from the error layout reuses the text now in gjz, without the blank check that
        // the ss handler makes.
        getData();
    }
    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard is dismissed no matter which view
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
