/*
 * Shows a month's list of BzrCk records for the "sg" role and lets the user pick another month.
 * The title text decides which month loads: the month picker and the "shuaxinSghf" broadcast both
 * call getData with it. getData posts the month to "apps/ssdfhf/sslList", turns the "data" array
 * into BzrCk items and swaps in a new adapter. Otherwise the error layout shows a load failure or
 * no data.
 */
package com.dk.mp.ssdf.activity.sghf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.adapter.BzrCkAdapter;
import com.dk.mp.ssdf.activity.bzrckhf.entity.BzrCk;
import com.dk.mp.ssdf.utils.MakeHfUtil;
import com.dk.mp.ssdf.utils.MonthPicker;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SgCkActivity extends MyActivity implements TimePickerView.OnTimeSelectListener {
    private ListView vListView;
    private TextView into;
    private TextView title;
    private ErrorLayout vErrorLayout;
    /**
     * Passed to BzrCkAdapter so the shared adapter knows which role it serves.
     */
    private String role = "sg";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_bzr;
    }

    @Override
    protected void initialize() {
        super.initialize();
        String currMonth = TimeUtils.getCurrMonth();
        // When TimeUtils.getSimpleDate() parses to 26 or more, the next month is used. For
        // example, "27" gives getAfterMonth(1) instead of the current month.
        if (Integer.parseInt(TimeUtils.getSimpleDate()) >= 26) {
            currMonth = TimeUtils.getAfterMonth(1);
        }
        setTitle(currMonth);
        into = (TextView) findViewById(R.id.into);
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        vListView = (ListView) findViewById(R.id.listView);
        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow flips to "▲" while the picker opens. MonthPicker gets the arrow view
                // and this activity as the selection listener.
                into.setText("▲");
                MonthPicker.showMonth(SgCkActivity.this, into, SgCkActivity.this);
            }
        });

        // Loads first, then registers for "shuaxinSghf", which reloads whatever month the title
        // shows, until the screen is destroyed.
        getData(currMonth);
        BroadcastUtil.registerReceiver(mContext, receiver, "shuaxinSghf");
    }

    /**
     * 按月份加载宿管查看列表
     * @param date
     */
    private void getData(String date) {
        // With no network, nothing is requested and the error layout stays as it was.
        if (DeviceUtil.checkNet()) {
            showProgressDialog();
            Map<String, Object> params = new HashMap<>();
            // The request body holds only the month string, under "date".
            params.put("date", date);
            HttpUtil.getInstance().postJsonObjectRequest("apps/ssdfhf/sslList", params, new HttpListener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject json) {
                    hideProgressDialog();
                    try {
                        // A missing "data" array or a parse error goes to the catch below, which
                        // shows the load-failure state.
                        List<BzrCk> mList = MakeHfUtil.getSgJson(json.getJSONArray("data"));
                        // An empty result gives NODATA. A non-empty result replaces the
                        // adapter and gives HIDE_LAYOUT.
                        if(mList.size() > 0){
                            // A new adapter is built on each load, so the previous month's rows
                            // are dropped.
                            vListView.setAdapter(new BzrCkAdapter(SgCkActivity.this, mList, role));
                            vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        }else{
                            vErrorLayout.setErrorType(ErrorLayout.NODATA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                    // No retry happens here. A later month pick or broadcast loads again.
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }

            });

        }
    }

    /**
     * A field initializer, so the receiver already exists when initialize registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("shuaxinSghf".equals(action)) {
                getData(title.getText().toString());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a late broadcast from starting a reload into
        // a destroyed screen.
        BroadcastUtil.unregisterReceiver(mContext, receiver);
        super.onDestroy();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The picked month is written to the title and then read back, so the title always names
        // the loaded month and later broadcasts reload that same month.
        title.setText(MonthPicker.getTime(date));
        getData(title.getText().toString());
    }
}
