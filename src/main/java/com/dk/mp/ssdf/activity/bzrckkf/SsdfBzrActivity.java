/*
 * Shows a month's room deduction summary in a list and lets the user pick another month. The start
 * month comes from the current date, and each month change re-runs the same fetch: getData posts
 * the month to the server, parses the "data" array with Gson and hands the rows to LsCkfjhAdapter.
 * Load, empty and failure states are shown through the shared ErrorLayout. The activity serves as
 * the picker's select listener, so onTimeSelect closes the loop between the title tap and a new
 * request.
 */
package com.dk.mp.ssdf.activity.bzrckkf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckkf.adapter.LsCkfjhAdapter;
import com.dk.mp.ssdf.activity.bzrckkf.entity.LsCkFjh;
import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;
import com.dk.mp.ssdf.utils.MonthPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SsdfBzrActivity extends MyActivity implements TimePickerView.OnTimeSelectListener {

    private TextView title,into;
    private ErrorLayout vErrorLayout;
    private ListView vListView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_ls;
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Day 26 or later belongs to the next period: when getSimpleDate parses to 27,
        // getAfterMonth(1) replaces the current month, so the title and first request both use the
        // following month.
        String month = TimeUtils.getCurrMonth();
        int day = Integer.parseInt(TimeUtils.getSimpleDate());
        if (day >= 26) {
            month = TimeUtils.getAfterMonth(1);
        }
        setTitle(month);

        into = (TextView) findViewById(R.id.into);
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        vListView = (ListView) findViewById(R.id.listView);
        title = (TextView) findViewById(R.id.title);
        // Tapping the title flips the arrow text and opens the month picker with this activity as
        // listener; the chosen month comes back through onTimeSelect.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                into.setText("▲");
                MonthPicker.showMonth(SsdfBzrActivity.this, into,SsdfBzrActivity.this);
            }
        });

        vErrorLayout.setTextColor(Color.WHITE);
        getData(month);
    }

    /**
     * 获取数据
     */
    private void getData(String date) {

        // With no network the method returns silently: no dialog, no request, and the list and
        // error layout keep their previous state.
        if (DeviceUtil.checkNet()) {
            showProgressDialog();

            Map<String, Object> params = new HashMap<>();
            params.put("date", date);

            // The month string goes to the server unchanged as the "date" parameter.
            HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/fjhInfo",params, new HttpListener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideProgressDialog();

                    try {
                        // A reply with no "data" array throws here and ends in the catch below, so
                        // a malformed reply looks the same as a network failure.
                        JSONArray array = jsonObject.getJSONArray("data");
                        String json = array.toString();

                        Gson gson = new Gson();
                        List<LsCkFjh> info = gson.fromJson(json, new TypeToken<List<LsCkFjh>>() {}.getType());

                        // HIDE_LAYOUT is set when rows exist and NODATA when the array is empty.
                        // NETWORK_LOADING_FAIL covers both parse and network failures.
                        if (info.size() > 0) {
                            // A new adapter is built on every successful load, so the previous
                            // month's rows are dropped rather than merged.
                            vListView.setAdapter(new LsCkfjhAdapter(SsdfBzrActivity.this, info));
                            vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        } else {
                            vErrorLayout.setErrorType(ErrorLayout.NODATA);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    hideProgressDialog();
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            });
        }
    }

    /**
     * Builds twenty local sample rooms with twenty deductions each and shows them without any
     * request; row 3 gets isHh "1" so its marker shows, and row 0's items are typed as public
     * area.
     */
    private void test() {
        List<LsCkFjh> a = new ArrayList();
        for(int i = 0;i<20;i++){
            LsCkFjh f = new LsCkFjh();

            f.setId("");
            f.setBysyfz("30");
            f.setGgqykf("20");
            f.setBysyfz("60");
            if (i == 3) {
                f.setIsHh("1");
            } else {
                f.setIsHh("0");
            }
            f.setXskfhj("40");

            f.setName("白沙3栋-303");

            List<XsckKf> b = new ArrayList();
            for(int j = 0;j<20;j++){
                XsckKf x = new XsckKf();
                x.setKffz("1.5");
                if (i == 0) {
                    x.setKflx("公共区域");
                } else {
                    x.setKflx("张三");
                }
                x.setKfyy("地面不干净");
                x.setRq("2019-12-08");
                b.add(x);
            }
            f.setKfList(b);
            a.add(f);
        }
        vListView.setAdapter(new LsCkfjhAdapter(SsdfBzrActivity.this, a));
    }


    /**
     * The title is set first and then read back, so the request uses exactly the string that
     * MonthPicker.getTime formatted.
     */
    @Override
    public void onTimeSelect(Date date, View v) {

        title.setText(MonthPicker.getTime(date));
        getData(title.getText().toString());
    }

}
