/*
 * Shows the recorded hygiene scoring of one room for a chosen date. initialize takes the room id
 * and labels from the intent and requests the record for the date in the title view. Tapping the
 * title opens MonthPicker, and its selection calls onTimeSelect, which updates the title and
 * inspection date and requests again. On success getData fills remarks, bed count and total
 * deduction. When a scoring time exists, it calls makeData, which fills the read-only grid from
 * the comma-separated id string and the list of public-area and per-bed deductions. The static
 * instance field exposes the live activity to other code.
 */
package com.dk.mp.ssdf.activity.sgdf;

import android.view.View;
import android.widget.ScrollView;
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
import com.dk.mp.core.widget.MyGridView;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.adapter.AddAdapter;
import com.dk.mp.ssdf.activity.sgdf.adapter.SsdfAdapter;
import com.dk.mp.ssdf.activity.sgdf.entity.Cw;
import com.dk.mp.ssdf.activity.sgdf.entity.Kf;
import com.dk.mp.ssdf.utils.MonthPicker;
import com.dk.mp.ssdf.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宿舍卫生打分
 */
public class SsdfDetailActivity extends MyActivity implements TimePickerView.OnTimeSelectListener {

    private TextView title;
    private TextView into;
    ScrollView scrollView;
    private TextView fjh;
    private TextView jcrq;//检查日期
    private TextView cws;
    private TextView bz;
    private String fjhId;

    private TextView ssl;
    private TextView kczf;
    private MyGridView gridView;
    private AddAdapter addAdapter;

    /**
     * Built by makeData: an optional public-area entry first, then one entry per bed.
     */
    private List<Cw> cwList; //打分的床位与扣分项数据
    private SsdfAdapter mAdapter;
    private MyListView vListView;
    ErrorLayout vErrorLayout;

    private List<Kf> ggqykfList;
    private List<Kf> cwkfList;

    /**
     * Points to the most recently initialized instance, until that one is destroyed.
     */
    public static SsdfDetailActivity instance;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_record;
    }

    //查看宿舍打分情况
    @Override
    protected void initialize() {
        super.initialize();
        // The title starts at today's date; its text is later used as the date parameter of each
        // request.
        this.setTitle(TimeUtils.getToday());
        instance = this;
        this.fjhId = getIntent().getStringExtra("fjhId");

        vListView = (MyListView) findViewById(R.id.listView);
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);

        kczf = (TextView) findViewById(R.id.kczf);
        ssl = (TextView) findViewById(R.id.sslmc);
        ssl.setText(getIntent().getStringExtra("ssl"));
        bz = (TextView) findViewById(R.id.bz);
        into = (TextView) findViewById(R.id.into);
        title = (TextView) findViewById(R.id.title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        jcrq = (TextView) findViewById(R.id.jcrq);
        jcrq.setText(TimeUtils.getToday());
        cws = (TextView) findViewById(R.id.cws);
        fjh = (TextView) findViewById(R.id.fjh);
        fjh.setText(getIntent().getStringExtra("fjhmc"));

        gridView = (MyGridView) findViewById(R.id.gridView);
        // The grid and the deduction list are both created in "read" mode, which is their
        // display-only setting.
        addAdapter = new AddAdapter(this, "read");
        gridView.setAdapter(addAdapter);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                into.setText("▲");
                // The activity itself is passed as the listener, so a picked date comes back
                // through onTimeSelect.
                MonthPicker.showDate(SsdfDetailActivity.this, into, SsdfDetailActivity.this);
            }
        });

        // The first request uses whatever text the title view holds at this point.
        getData(title.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this activity, so destroying an older instance does
        // not clear a newer one.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private void getData(final String date) {
        // When offline, nothing is requested and no message or error layout is shown.
        if (DeviceUtil.checkNet()) {
            showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("fjhid", fjhId);
            map.put("date", date);

            HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/fjhdfDetail", map,
                    new HttpListener<JSONObject>() {

                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            hideProgressDialog();
                            try {
                                // If "data" or any of these keys is missing, the JSON exception is
                                // caught and printed, and the views not yet set keep their old
                                // values.
                                String createTime = response.getJSONObject("data").getString("dfsj");
                                bz.setText(response.getJSONObject("data").getString("bz"));
                                cws.setText(response.getJSONObject("data").getString("cws"));
                                // An empty total deduction is shown as "0".
                                if (StringUtils.isNotEmpty(response.getJSONObject("data").getString("kczf"))) {
                                    kczf.setText(response.getJSONObject("data").getString("kczf"));
                                }else {
                                    kczf.setText("0");
                                }
                                // An empty scoring time means no record exists for the date, so
                                // the NODATA layout replaces the scroll content.
                                if (StringUtils.isNotEmpty(createTime)) {
                                    scrollView.setVisibility(View.VISIBLE);
                                    vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                    makeData(response.getJSONObject("data"));
                                } else {
                                    vErrorLayout.setErrorType(ErrorLayout.NODATA);
                                    scrollView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void makeData(final JSONObject jo) {
        try {
            // The ids come as one comma-separated string; for example "a,b" gives [a, b]. An empty
            // string splits into a single empty element.
            String fjids = jo.getString("fjids");
            String fj[] = fjids.split(",");
            ArrayList<String> fjids1 = new ArrayList<String>();
            for (int i = 0; i < fj.length; i++) {
                fjids1.add(fj[i]);
            }

            addAdapter.myNotifyDataSetChanged(fjids1);

            ggqykfList = new ArrayList<Kf>();
            JSONArray ja1 = jo.getJSONArray("ggqykfList");
            for (int i = 0; i < ja1.length(); i++) {
                JSONObject jo1 = ja1.getJSONObject(i);
                Kf kf = new Kf();
                // Each "kfz" value must parse as a double; otherwise the exception ends makeData
                // early.
                kf.setFenshu(Double.parseDouble(jo1.getString("kfz")));
                kf.setName(jo1.getString("name"));
                kf.setType(jo1.getString("lb"));
                ggqykfList.add(kf);
            }

            cwList = new ArrayList<Cw>();
            // The public-area entry is added only when it has items, and it is always placed
            // before the bed entries.
            if (ggqykfList.size()>0){
                Cw cw = new Cw();
                cw.setId("ggqykf");
                cw.setName("公共区域扣分");
                cw.setKfList(ggqykfList);
                cwList.add(cw);
            }

            JSONArray ja = jo.getJSONArray("cwkfList");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo1 = ja.getJSONObject(i);
                Cw cw = new Cw();
                // Each bed's label joins the "cwh" and "xm" values with a space.
                cw.setName(jo1.getString("cwh") + " " + jo1.getString("xm"));
                JSONArray ja2 = jo1.getJSONArray("kfxxList");
                List<Kf> kfList = new ArrayList<Kf>();
                for (int s = 0; s < ja2.length(); s++) {
                    JSONObject jo2 = ja2.getJSONObject(s);
                    Kf kf = new Kf();
                    kf.setFenshu(Double.parseDouble(jo2.getString("kfz")));
                    kf.setName(jo2.getString("name"));
                    kf.setType(jo2.getString("lb"));
                    kfList.add(kf);
                }
                cw.setKfList(kfList);
                cwList.add(cw);
            }
            // The list adapter is set only after every entry parses. If parsing fails midway, the
            // previous list stays on screen even though the grid has already been updated.
            mAdapter = new SsdfAdapter(this, cwList, "read");
            vListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The picked date is formatted once for both views, and the formatted text becomes the new
        // request date.
        title.setText(MonthPicker.getDateTime(date));
        jcrq.setText(MonthPicker.getDateTime(date));
        getData(title.getText().toString());
    }


}
