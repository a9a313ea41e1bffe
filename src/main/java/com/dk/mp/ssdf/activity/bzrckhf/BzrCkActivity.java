/*
 * Shows one month's records for the class-teacher role. On start it requests the current month,
 * and each month chosen in the picker repeats the request. getData posts the month as "date" to
 * apps/ssdfhf/bzrGetList. It turns the "data" array into BzrCk items through MakeHfUtil and hands
 * them to BzrCkAdapter along with the role. vErrorLayout shows whether the load succeeded, came
 * back empty or failed.
 */
package com.dk.mp.ssdf.activity.bzrckhf;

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
import com.dk.mp.ssdf.activity.bzrckhf.adapter.BzrCkAdapter;
import com.dk.mp.ssdf.activity.bzrckhf.entity.BzrCk;
import com.dk.mp.ssdf.utils.MakeHfUtil;
import com.dk.mp.ssdf.utils.MonthPicker;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班主任查看
 */
public class BzrCkActivity extends MyActivity implements TimePickerView.OnTimeSelectListener {
    private ListView vListView;
    private ErrorLayout vErrorLayout;
    private TextView title;
    private TextView into;
    /**
     * Fixed to "bzr" here and passed down to BzrFjAdapter, which shows its huafen button only for
     * "sg", so that button stays hidden on this screen.
     */
    private String role = "bzr";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_bzr;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The same month string sets the title and drives the first request, so the screen opens
        // on the current month.
        String date = TimeUtils.getCurrMonth();
        setTitle(date);
        into = findViewById(R.id.into);
        vErrorLayout = findViewById(R.id.error_layout);
        vListView = findViewById(R.id.listView);
        title = findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MonthPicker gets this activity as its select listener, so the chosen month comes
                // back through onTimeSelect.
                into.setText("▲");
                MonthPicker.showMonth(BzrCkActivity.this, into, BzrCkActivity.this);
            }
        });
        getData(date);
    }

    private void getData(String date) {
        // Without a network no request is sent and the error layout is left untouched, so neither
        // the progress dialog nor a failure state appears.
        if (DeviceUtil.checkNet()) {
            showProgressDialog();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("date", date);
            HttpUtil.getInstance().postJsonObjectRequest("apps/ssdfhf/bzrGetList", params, new HttpListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideProgressDialog();
                    try {
                        List<BzrCk> list = MakeHfUtil.getBzrJson(response.getJSONArray("data"));
                        // An empty data array gives NODATA and leaves any earlier adapter on
                        // the list; HIDE_LAYOUT follows a non-empty load.
                        if (list.size() > 0) {
                            vListView.setAdapter(new BzrCkAdapter(BzrCkActivity.this, list, role));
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
                public void onError(VolleyError error) {
                    hideProgressDialog();
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            });
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The title text is read back as the request value, so the server receives the month in
        // whatever format MonthPicker.getTime produces.
        title.setText(MonthPicker.getTime(date));
        getData(title.getText().toString());
    }
}
