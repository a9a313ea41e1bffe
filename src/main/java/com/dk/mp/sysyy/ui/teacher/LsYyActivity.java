/*
 * Runs the teacher lab-booking screen, where several time slots can be booked at once. Each "sjd"
 * broadcast from TimeDialog replaces the slot list in a grid backed by LsTimeCheckedAdapter, and
 * tapping a cell removes that slot. Room, purpose, device, class and teacher are picked through
 * FjhDialog, OptionsPicker and two result-returning activities, whose results land in the views'
 * text and tags. Submitting validates the form, joins the slots into one comma-separated string
 * and posts the tags and encoded text to "apps/sysyy/tj". Dialogs that open from the time and room
 * views run waittime milliseconds after the soft keyboard is hidden.
 */
package com.dk.mp.sysyy.ui.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.LsTimeCheckedAdapter;
import com.dk.mp.sysyy.bean.Sjd;
import com.dk.mp.sysyy.ui.pub.FjhDialog;
import com.dk.mp.sysyy.ui.pub.OptionsPicker;
import com.dk.mp.sysyy.ui.pub.RklsActivity;
import com.dk.mp.sysyy.ui.pub.SkbjActivity;
import com.dk.mp.sysyy.ui.pub.TimeDialog;
import com.dk.mp.core.widget.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 老师预约
 */
public class LsYyActivity extends MyActivity {

    /**
     * Delay in milliseconds passed to Handler.postDelayed before the time or room dialog opens.
     */
    private int waittime = 300;

    private MyGridView gridView;
    private ErrorLayout mError;  //错误提示
    private TextView sysyt;
    private TextView skbj;
    private TextView rkls;
    private TextView sb;
    private TextView sysfjh;
    private TextView sksj;
    private ImageView xzsksj;
    private EditText kcmc;
    private EditText kcnr;
    private Button tj;

    private FjhDialog fjhDialog;
    private TimeDialog timeDialog;
    /**
     * Static and shared by every instance; reset in initialize and set to true before a dialog
     * opens, after which further taps return early while it stays true.
     */
    public static boolean isFjhDialogShow = false;
    public static boolean isTimeDialogShow = false;

    private LsTimeCheckedAdapter lsTimeCheckedAdapter;

    /**
     * Each broadcast swaps in the full slot array as the grid's data. The first broadcast creates
     * the adapter and attaches it to gridView, and later broadcasts call setData, so the grid
     * shows only the latest set of slots.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("sjd")) {
                Object[] sjdObjArr = (Object[]) intent.getSerializableExtra("sjdList");
                List<Sjd> list = new ArrayList<>();
                for (int i = 0; i < sjdObjArr.length; i++) {
                    list.add((Sjd) sjdObjArr[i]);
                }
                if (lsTimeCheckedAdapter == null) {
                    lsTimeCheckedAdapter = new LsTimeCheckedAdapter(LsYyActivity.this, list);
                    gridView.setAdapter(lsTimeCheckedAdapter);
                } else {
                    lsTimeCheckedAdapter.setData(list);
                }
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.sysyy_yy_ls;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("实验室预约");
        isFjhDialogShow = false;
        isTimeDialogShow = false;
        mError = (ErrorLayout) findViewById(R.id.error_layout);
        gridView = (MyGridView) findViewById(R.id.gridView);
        sysyt = (TextView) findViewById(R.id.sysyt);
        skbj = (TextView) findViewById(R.id.skbj);
        rkls = (TextView) findViewById(R.id.rkls);
        // Fills the teacher field with the stored user by default: the text is "id-name" and the
        // tag, which is what gets submitted, is the id; when no user is stored the field stays
        // empty until one is picked.
        CoreSharedPreferencesHelper sp = new CoreSharedPreferencesHelper(mContext);
        User user = sp.getUser();
        if (user != null) {
            rkls.setText(user.getUserId() + "-" + user.getUserName());
            rkls.setTag(user.getUserId());
        }
        sb = (TextView) findViewById(R.id.sb);
        sysfjh = (TextView) findViewById(R.id.sysfjh);
        sksj = (TextView) findViewById(R.id.sksj);
        xzsksj = (ImageView) findViewById(R.id.xzsksj);
        tj = (Button) findViewById(R.id.tj);
        kcmc = (EditText) findViewById(R.id.kcmc);
        kcnr = (EditText) findViewById(R.id.kcnr);

        // Created in "teacher" mode so the time button can test checkSuccess on it the first time.
        timeDialog = new TimeDialog(this, "teacher");

        sysfjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideSoftInput();
                // The checks run inside the delayed task, so they see the slot list as it is
                // waittime ms after the tap, not at the moment of the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A missing adapter means no "sjd" broadcast has arrived; an empty one
                        // means every slot was removed from the grid.
                        if (lsTimeCheckedAdapter == null || (lsTimeCheckedAdapter != null && lsTimeCheckedAdapter.getCount() == 0)) {
                            showMessage("请选择上课时间");
                            return;
                        }
                        if (isFjhDialogShow) {
                            return;
                        }
                        isFjhDialogShow = true;
                        // Joins the slots as "date id" pairs separated by commas, e.g. (D1, 2) and
                        // (D2, 5) give "D1 2,D2 5"; the submit handler builds the same string for
                        // "sksj".
                        String sjd = "";
                        List<Sjd> list = lsTimeCheckedAdapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                sjd += list.get(i).getDate() + " " + list.get(i).getId();
                            } else {
                                sjd += "," + list.get(i).getDate() + " " + list.get(i).getId();
                            }
                        }
                        if (fjhDialog == null) {
                            fjhDialog = new FjhDialog(LsYyActivity.this, sjd, sysfjh);
                        } else {
                            fjhDialog = new FjhDialog(LsYyActivity.this, sjd, sysfjh);
                        }
                        fjhDialog.show(findViewById(R.id.back));
                    }
                }, waittime);
            }
        });

        sysyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                // showSysyt receives skbj as well as sysyt; at submit, whether a class is required
                // is decided by whether skbj's hint contains "必填".
                OptionsPicker.showSysyt(LsYyActivity.this, sysyt, skbj);
            }
        });

        sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device picker is given the room text, so a room has to be chosen first.
                if (sysfjh.getText().length() == 0) {
                    showMessage("请选择实验室房间号");
                    return;
                }
                hideSoftInput();
                OptionsPicker.showSb(LsYyActivity.this, sysfjh.getText().toString(), sb);
            }
        });

        skbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                Intent intent = new Intent(mContext, SkbjActivity.class);
                intent.putExtra("action", "getSkbjList");
                // Request code 1 matches result code 1 in onActivityResult, which fills skbj.
                startActivityForResult(intent, 1);
            }
        });

        rkls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                Intent intent = new Intent(mContext, RklsActivity.class);
                // Request code 2 matches result code 2 in onActivityResult, which fills rkls.
                startActivityForResult(intent, 2);
            }
        });

        xzsksj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the delay, so taps during the waittime window are ignored
                // as well.
                if (isTimeDialogShow) {
                    return;
                }
                isTimeDialogShow = true;
                hideSoftInput();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keys join the date and slot id with no separator, e.g. date D and id 3
                        // give "D3"; the map hands the slots already in the grid to the dialog.
                        Map<String, Sjd> checkedList = new HashMap<>();
                        if (lsTimeCheckedAdapter != null) {
                            List<Sjd> list = lsTimeCheckedAdapter.getData();
                            for (int i = 0; i < list.size(); i++) {
                                checkedList.put(list.get(i).getDate() + list.get(i).getId(), list.get(i));
                            }
                        }
                        if (timeDialog != null) {
                            // A dialog that has already loaded its data only receives the new
                            // checked map; otherwise a new dialog is built with the map passed to
                            // its constructor.
                            if (timeDialog.checkSuccess()) {//已经选择过一次，数据还存在
                                timeDialog.setCheckedList(checkedList);
                                timeDialog.show(findViewById(R.id.back));
                            } else {
                                timeDialog = new TimeDialog(LsYyActivity.this, "teacher", checkedList);
                                timeDialog.show(findViewById(R.id.back));
                            }
                        } else {
                            timeDialog = new TimeDialog(LsYyActivity.this, "teacher", checkedList);
                            timeDialog.show(findViewById(R.id.back));
                        }
                    }
                }, waittime);

            }
        });

        // Tapping a grid cell removes that slot: the adapter's list is edited at position i and
        // then set back so the grid refreshes.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftInput();
                List<Sjd> list = lsTimeCheckedAdapter.getData();
                list.remove(i);
                lsTimeCheckedAdapter.setData(list);
            }
        });

        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                final Map<String, Object> map = new HashMap<>();
                // Fields are checked in this order, and only the first missing one is reported.
                if (lsTimeCheckedAdapter == null || (lsTimeCheckedAdapter != null && lsTimeCheckedAdapter.getData().size() == 0)) {
                    showMessage("请选择上课时间");
                    return;
                }
                if (sysfjh.getText().length() == 0) {
                    showMessage("请选择实验室房间号");
                    return;
                }
                if (kcmc.getText().length() == 0) {
                    showMessage("请填写课程名称");
                    return;
                }
                if (sysyt.getText().length() == 0) {
                    showMessage("请选择实验室用途");
                    return;
                }

                // The class field is required only when its hint contains "必填"; otherwise an empty
                // class is sent as "".
                if (skbj.getHint().toString().contains("必填")) {
                    if (skbj.getText().length() == 0) {
                        showMessage("请选择上课班级");
                        return;
                    }
                }
                if (rkls.getText().length() == 0) {
                    showMessage("请选择任课老师");
                    return;
                }
                if (kcnr.getText().length() == 0) {
                    showMessage("请填写课程内容");
                    return;
                }
                // Builds the same comma-joined "date id" string that the room dialog received.
                List<Sjd> list = lsTimeCheckedAdapter.getData();
                String sjd = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        sjd += list.get(i).getDate() + " " + list.get(i).getId();
                    } else {
                        sjd += "," + list.get(i).getDate() + " " + list.get(i).getId();
                    }
                }
                try {
                    map.put("sksj", sjd);
                    map.put("fjh", fjhDialog.getFjhId());
                    // Course name, device and content are URL-encoded as UTF-8; yt, skbj and rkls
                    // are sent as raw tags, and a missing skbj or sb tag is sent as an empty
                    // string.
                    map.put("kcmc", URLEncoder.encode(kcmc.getText().toString(), "utf-8"));
                    map.put("yt", sysyt.getTag().toString());
                    if (skbj.getTag() != null) {
                        map.put("skbj", skbj.getTag().toString());
                    } else {
                        map.put("skbj", "");
                    }
                    map.put("rkls", rkls.getTag().toString());
                    if (sb.getTag() != null) {
                        map.put("sb", URLEncoder.encode(sb.getTag().toString(), "utf-8"));
                    } else {
                        map.put("sb", "");
                    }
                    map.put("kcnr", URLEncoder.encode(kcnr.getText().toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The error layout is shown while the request runs, and both callbacks then set
                // HIDE_LAYOUT on it.
                mError.setVisibility(View.VISIBLE);
                HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/tj", map, new HttpListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            System.out.println(jsonObject);
                            // Code 200 broadcasts "refesh", shows the server message and finishes
                            // the screen; other codes show the message and keep the form; a parse
                            // error shows a generic failure.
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


        // Listens for "sjd" until onDestroy unregisters the receiver.
        BroadcastUtil.registerReceiver(this, receiver, new String[]{"sjd"});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch runs only when the request code and the result code match; both read "id"
        // and "name", with the id stored as the tag that gets submitted, and the teacher text uses
        // the same "id-name" form as the stored-user default.
        if (requestCode == 1 && resultCode == 1) {//上课班级
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            skbj.setTag(id);
            skbj.setText(name);
        } else if (requestCode == 2 && resultCode == 2) {//任课老师
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            rkls.setTag(id);
            rkls.setText(id + "-" + name);
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftInput() {
        // Hides the keyboard using the decor view's window token with flags 0, so this works
        // whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initialize.
        BroadcastUtil.unregisterReceiver(mContext, receiver);
    }
}
