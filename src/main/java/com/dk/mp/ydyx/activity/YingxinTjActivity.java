/*
 * Shows a web page for one YxPc entry at a time and lets the user switch entries. initialize()
 * fetches the entry list from "apps/yingxin/hqpc", stores it in the list field, sets the title
 * from the first entry and loads its URL with user info added. Tapping the title opens a picker
 * built by showPc, which reloads the WebView with the chosen entry's URL. Links followed inside
 * the page never navigate this WebView; MyWebViewClient sends each one to HttpWebActivity.
 */
package com.dk.mp.ydyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.ydyx.R;
import com.dk.mp.ydyx.entity.YxPc;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingxinTjActivity extends MyActivity {

    private WebView web;
    private TextView into,title;
    /**
     * Stays null until a request succeeds and is replaced on each success; the title click handler
     * reads it and ignores taps while it is null or empty.
     */
    List<YxPc> list;



    @Override
    protected int getLayoutID() {
        return R.layout.yingxin_tj;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        findView();
        // With no network getData never runs, so list stays null and tapping the title does
        // nothing.
        if(DeviceUtil.checkNet()) {
            getData();
        }
    }

    private void findView() {
        into = (TextView) findViewById(R.id.into);
        title = (TextView) findViewById(R.id.title);
        //-------------------webview(开始）
        web = (WebView) findViewById(R.id.web);
        WebSettings setting = web.getSettings();
        // DOM storage and JavaScript are enabled so the loaded pages can run scripts and keep
        // localStorage.
        setting.setDomStorageEnabled(true);//LocalStorage
        web.setWebViewClient(new MyWebViewClient());
        setting.setJavaScriptEnabled(true);
        setting.setLightTouchEnabled(true);
        web.setHapticFeedbackEnabled(false);
        setting.setPluginState(WebSettings.PluginState.ON);
        web.requestFocus();
        //-------------------webview(结束）
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // batches not loaded yet, or none to pick
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The arrow shows ▲ while the picker is open; the picker's dismiss listener sets
                // it back to ▼.
                into.setText("▲");
                showPc(YingxinTjActivity.this, list, title, web, into);
            }
        });
    }

    public void getData() {
        // The dialog is hidden in both onSuccess and onError, so it never stays up after the
        // request ends.
        showProgressDialog();
        HashMap<String,Object> map = new HashMap<>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/yingxin/hqpc", map, new HttpListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        hideProgressDialog();
                        try {
                            // If "data" is missing, getJSONArray throws before list is reassigned,
                            // so the previous list is kept and only a stack trace is printed.
                            JSONArray array = jsonObject.getJSONArray("data");
                            list = new Gson().fromJson(array.toString(), new TypeToken<List<YxPc>>(){}.getType());
                            // For a two-entry response the first entry's name becomes the title
                            // and its URL is loaded; the second is reachable only through the
                            // picker.
                            if (list!=null && list.size()>0) {
                                setTitle(list.get(0).getMc());
                                web.loadUrl(HttpUtil.addGetUserInfo(list.get(0).getUrl()), HttpUtil.getUserInfoHeaders());
                            }else{
                                showMessage("没有批次");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(YingxinTjActivity.this, HttpWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            // Returning true stops the WebView from navigating itself, so every followed link
            // opens in a new HttpWebActivity instead.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Static, so all the state it touches comes in as parameters; the picker callbacks close over
     * them.
     */
    public static void showPc(Activity activity,final List<YxPc> list , final TextView title,final  WebView web,final  TextView into){
        List<String> options1Items = new ArrayList<>();
        int selected=0;
        for (int i=0;i<list.size();i++){
            options1Items.add(list.get(i).getMc());
            // Example: with names A, B, C and title text "B", selected becomes 1; an empty title
            // or no match leaves it 0, and duplicate names select the last match.
            if (title.getText().length()>0 && list.get(i).getMc().equals(title.getText().toString())) {
                selected=i;
            }
        }
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = list.get(options1).getMc();
                String url = list.get(options1).getUrl();
                title.setText(tx);
                web.loadUrl(HttpUtil.addGetUserInfo(url), HttpUtil.getUserInfoHeaders());
            }
        })
                .setSelectOptions(selected, 0, 0)//默认选中项

                .build();
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pvOptions.dismiss();
                into.setText("▼");
            }
        });

        // Only the first level is used; the second and third option lists are null.
        pvOptions.setPicker(options1Items, null, null);
        pvOptions.show();

    }
}
