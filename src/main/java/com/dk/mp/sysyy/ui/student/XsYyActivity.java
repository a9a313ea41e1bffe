/*
 * Runs the student lab-booking screen, where the student picks one class time and then one lab
 * room and submits them. The time is chosen in a TimeDialog, and its choice comes back as an "sjd"
 * broadcast that fills sksj's text and tag. The room dialog is built from that tag, so a time has
 * to be chosen before a room. Submitting posts the time tag and the room id to "apps/sysyy/tj" and
 * closes the screen when the server answers with code 200.
 */
package com.dk.mp.sysyy.ui.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Sjd;
import com.dk.mp.sysyy.ui.pub.FjhDialog;
import com.dk.mp.sysyy.ui.pub.TimeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学生预约
 */
public class XsYyActivity extends MyActivity {

    ErrorLayout mError;  //错误提示
    TextView sysfjh;
    TextView sksj;
    Button tj;
    private FjhDialog fjhDialog;
    private TimeDialog timeDialog;
    /**
     * These flags are static, so every instance of the activity shares them; initialize resets
     * both to false, and a click handler sets its flag to true before showing a dialog, after
     * which further taps return early while it stays true.
     */
    public static boolean isFjhDialogShow = false;
    public static boolean isTimeDialogShow = false;

    /**
     * Handles the "sjd" broadcast sent when a time slot is chosen; the visible text combines the
     * date with the slot label, while the tag combines the date with the slot id, e.g. date D and
     * id 3 give tag "D 3".
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("sjd")) {
                Object[] list = (Object[]) intent.getSerializableExtra("sjdList");
                // Only the first Sjd is used; a null or empty array leaves any earlier selection
                // in place.
                if (list != null && list.length > 0) {
                    Sjd sjd = (Sjd) list[0];
                    sksj.setText(sjd.getDate() + " " + sjd.getSjd());
                    sksj.setTag(sjd.getDate() + " " + sjd.getId());
                }
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_yy_xs;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("实验室预约");
        isFjhDialogShow = false;
        isTimeDialogShow = false;
        mError = (ErrorLayout) findViewById(R.id.error_layout);
        sysfjh = (TextView) findViewById(R.id.sysfjh);
        sksj = (TextView) findViewById(R.id.sksj);

        tj = (Button) findViewById(R.id.tj);

        // Created up front in "student" mode, so the first tap on sksj can test checkSuccess on
        // it.
        timeDialog = new TimeDialog(this, "student");

        sysfjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty sksj text means no "sjd" broadcast has arrived yet, so there is no time
                // tag to build the room dialog from.
                if (sksj.getText().length() == 0) {
                    showMessage("请选择上课时间");
                    return;
                }
                if (isFjhDialogShow) {
                    return;
                }
                isFjhDialogShow = true;
                if (fjhDialog == null) {
                    // Each opening gets a fresh FjhDialog built from the current time tag and the
                    // sysfjh view.
                    fjhDialog = new FjhDialog(XsYyActivity.this, sksj.getTag().toString(), sysfjh);
                } else {
                    fjhDialog = new FjhDialog(XsYyActivity.this, sksj.getTag().toString(), sysfjh);
                }
                fjhDialog.show(findViewById(R.id.back));
            }
        });

        sksj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isTimeDialogShow) {
                    return;
                }
                isTimeDialogShow = true;
                if (timeDialog != null) {
                    // When checkSuccess is true, the existing dialog and the data it already
                    // loaded are reused; otherwise a new dialog replaces it.
                    if (timeDialog.checkSuccess()) {//已经选择过一次，数据还存在
                        timeDialog.show(findViewById(R.id.back));
                    } else {
                        timeDialog = new TimeDialog(XsYyActivity.this, "student");
                        timeDialog.show(findViewById(R.id.back));
                    }
                } else {
                    timeDialog = new TimeDialog(XsYyActivity.this, "student");
                    timeDialog.show(findViewById(R.id.back));
                }

            }
        });

        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room is checked before the time, so when both are empty the room message is
                // the one shown.
                if (sysfjh.getText().length() == 0) {
                    showMessage("请选择实验室房间号");
                    return;
                }
                if (sksj.getText().length() == 0) {
                    showMessage("请选择上课时间");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The server receives the tag (date plus slot id), not the displayed text,
                // together with the room id from fjhDialog.
                map.put("sksj", sksj.getTag().toString());
                map.put("fjh", fjhDialog.getFjhId());

                // mError is shown while the request runs; both callbacks then set HIDE_LAYOUT on
                // it.
                mError.setVisibility(View.VISIBLE);
                HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/tj", map, new HttpListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            System.out.println(jsonObject);
                            // Code 200 broadcasts "refesh", shows the server message and finishes
                            // the screen; any other code shows the message and keeps the form
                            // open; a missing field or parse error shows a generic failure.
                            if (jsonObject.getInt("code") == 200) {
                                BroadcastUtil.sendBroadcast(mContext, "refesh");
                                MsgDialog.show(mContext, jsonObject.getString("msg"));
                                finish();
                            } else {
                                MsgDialog.show(mContext, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MsgDialog.show(mContext, "提交失败");
                        }
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        MsgDialog.show(mContext, "提交失败");
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                    }
                });
            }
        });

        // Registered at the end of initialize and unregistered in onDestroy.
        BroadcastUtil.registerReceiver(this, receiver, "sjd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(mContext, receiver);
    }
}
