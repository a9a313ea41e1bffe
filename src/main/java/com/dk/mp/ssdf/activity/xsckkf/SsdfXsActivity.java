/*
 * Shows a student's dormitory deductions for one month. initialize picks a starting month, which
 * moves to the next month from day 26, and requests apps/ssdf/grInfo with it. The reply fills
 * three summary fields and the list, and is kept in kfList. Tapping the title opens a month
 * picker, and onTimeSelect reloads with the chosen month. Tapping a row that has fjids opens a
 * DfckDialog with that row's bz and fjids.
 */
package com.dk.mp.ssdf.activity.xsckkf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.xsckkf.adapter.XsckKfAdapter;
import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;
import com.dk.mp.ssdf.utils.MonthPicker;
import com.dk.mp.ssdf.view.DfckDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SsdfXsActivity extends MyActivity implements TimePickerView.OnTimeSelectListener {
    private ListView vListView;
    private ErrorLayout vErrorLayout;
    private TextView title, sssyfz, brkczf, bykczf;
    private TextView into;
    /**
     * The last list parsed from the server, null until the first successful reply. The row handler
     * indexes it by position, so it must match the adapter's list.
     */
    List<XsckKf> kfList;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_xs;
    }

    @Override
    protected void initialize() {
        super.initialize();
        String data = TimeUtils.getCurrMonth();
        int day = Integer.parseInt(TimeUtils.getSimpleDate());
        // The value from getSimpleDate is read as a number. At 26 or above the request uses
        // getAfterMonth(1) instead of the current month.
        if (day >= 26) {
            data = TimeUtils.getAfterMonth(1);
        }
        setTitle(data);
        into = (TextView) findViewById(R.id.into);
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        vListView = (ListView) findViewById(R.id.listView);
        title = findViewById(R.id.title);
        sssyfz = findViewById(R.id.sssyfz);
        brkczf = findViewById(R.id.brkczf);
        bykczf = findViewById(R.id.bykczf);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow shows ▲ while the picker opens, and into is handed to MonthPicker
                // along with this activity as the selection listener.
                into.setText("▲");
                MonthPicker.showMonth(SsdfXsActivity.this, into, SsdfXsActivity.this);
            }
        });
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores taps before any data has loaded, and taps on rows without fjids.
                if (kfList != null) {
                    if (StringUtils.isNotEmpty(kfList.get(i).getFjids())) {
                        new DfckDialog(mContext, kfList.get(i).getBz(), kfList.get(i).getFjids()).show();
                    }
                }
            }
        });
        getData(data);
    }

    /**
     * 获取宿舍信息
     */
    private void getData(String date) {
        // Without network the request is skipped, and the list and error layout keep their current
        // state.
        if (DeviceUtil.checkNet()) {
            showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("date", date);
            HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/grInfo", map, new HttpListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideProgressDialog();
                    try {
                        // A missing data object, array or field throws into the catch. That path
                        // shows the same NETWORK_LOADING_FAIL as a failed request.
                        JSONObject js = jsonObject.getJSONObject("data");
                        String kfList1 = js.getJSONArray("kfList").toString();
                        sssyfz.setText(js.getString("sssyfz"));
                        brkczf.setText(js.getString("brkczf"));
                        bykczf.setText(js.getString("bykczf"));

                        kfList = new Gson().fromJson(kfList1, new TypeToken<List<XsckKf>>() {
                        }.getType());
                        // An empty result hides the list and shows NODATA instead of an
                        // empty adapter.
                        if (kfList.size() > 0) {
                            // A new adapter replaces any earlier list, so reloading a month does
                            // not append rows.
                            vListView.setAdapter(new XsckKfAdapter(SsdfXsActivity.this, kfList));
                            vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            vListView.setVisibility(View.VISIBLE);
                        } else {
                            vErrorLayout.setErrorType(ErrorLayout.NODATA);
                            vListView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        vListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    hideProgressDialog();
                    // A failed request hides the list but leaves the three summary fields as they
                    // were.
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    vListView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fills the summary fields and list with twenty fixed local entries and makes no request.
     * kfList is left as is, so row taps still read the last fetched list.
     */
    private void test() {
        sssyfz.setText("20");
        brkczf.setText("20");
        bykczf.setText("20");
        List<XsckKf> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            XsckKf kf = new XsckKf();
            kf.setKffz("1.5");
            if (i == 0) {
                kf.setKflx("公共区域");
            } else {
                kf.setKflx("张三");
            }
            kf.setKfyy("地面不干净");
            kf.setRq("2019-12-08");
            list.add(kf);
        }
        vListView.setAdapter(new XsckKfAdapter(SsdfXsActivity.this, list));
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The text shown in the title is the exact date string sent, so whatever
        // MonthPicker.getTime produces goes straight to the server.
        title.setText(MonthPicker.getTime(date));
        getData(title.getText().toString());
    }
}
