/*
 * Lets the user split a total deduction across classes in steps of 0.5 and then submit that split.
 * showData reads a class list and deduction items from the launching intent and sums the item
 * scores into count. It lists the items with a positive score, and adds a row with plus and minus
 * buttons for each class. Each press changes that row's text, moves yhcount by 0.5, stores the
 * row's value in classKffz under the class id, and restyles the submit button. Submitting posts
 * the classKffz pairs. On code 200 it broadcasts a refresh and closes the screen.
 */
package com.dk.mp.ssdf.activity.sghf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Bj;
import com.dk.mp.ssdf.activity.sghf.entity.HfKf;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SgHfActivity extends MyActivity {
    Context mContext;
    private LinearLayout ggqyhfListView, ggqykfListView;
    TextView ggqykfCount;
    Button tj;
    /**
     * count is the sum of every item's kffz, including zero ones. yhcount is the part already
     * assigned to classes. Both move only in 0.5 steps after showData.
     */
    double count = 0, yhcount = 0;
    /**
     * Maps class id to that row's current score. Only rows whose buttons were pressed get an
     * entry, and a row taken back to zero stays in as 0.0.
     */
    Map<String, Double> classKffz = new HashMap<>();
    String kffz = "";


    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_sg_detail;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("划分");
        mContext = this;
        ggqyhfListView = findViewById(R.id.ggqyhfListView);
        ggqykfListView = findViewById(R.id.ggqykfListView);
        ggqykfCount = findViewById(R.id.ggqykfCount);
        tj = findViewById(R.id.tj);
        tj.setVisibility(View.VISIBLE);
        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints the current split to standard output before any check runs.
                for (String key : classKffz.keySet()) {
                    System.out.println(key + ":=" + classKffz.get(key));
                }
                // Returns without a message while part of the total is unassigned. Because the
                // plus button caps yhcount at count, a submit can only go ahead when they are
                // equal.
                if (yhcount < count) {
                    return;
                }
                // With no network nothing happens and no dialog is shown.
                if (DeviceUtil.checkNet()) {
                    showProgressDialog();
                    tj();
                }
            }
        });
        showData();
    }

    private void tj() {
        // Rebuilt from empty on each call, so a second submit does not append to the first. For
        // example {c1=1.5, c2=0.0} gives "c1_1.5,c2_0.0,", in HashMap order and with the trailing
        // comma.
        kffz = "";
        for (String key : classKffz.keySet()) {
            kffz = kffz + key + "_" + classKffz.get(key) + ",";
        }
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("date", getIntent().getStringExtra("date"));
        mapParams.put("fjhId", getIntent().getStringExtra("fjhId"));
        mapParams.put("kffz", kffz);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdfhf/hftj", mapParams, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    // msg is read before code is checked, so a reply without msg throws into the
                    // catch and shows nothing. The dialog is already hidden by then.
                    String msg = jsonObject.getString("msg");
                    if (jsonObject.getInt("code") == 200) {
                        // Tells any listener registered for "shuaxinSghf" to reload, then closes
                        // this screen.
                        BroadcastUtil.sendBroadcast(mContext, "shuaxinSghf");
                        showMessage("提交成功");
                        finish();
                    } else {
                        showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Only the dialog is hidden, so the user stays on the screen with the split intact
                // and can submit again.
                hideProgressDialog();
            }
        });
    }

    private void showData() {
        // Both extras must be present, because a null list throws on size(). The casts are
        // unchecked.
        List<Bj> banji = (List<Bj>) getIntent().getSerializableExtra("classList");
        List<HfKf> ggqykfList = (List<HfKf>) getIntent().getSerializableExtra("ggqykfList");

        // Each kffz must parse as a double. For example, items 1.5, 2 and 0 give a count of 3.5
        // and the label "3.5分". count is never reset, so this runs once, from initialize.
        for (int i = 0; i < ggqykfList.size(); i++) {
            HfKf hfKf = ggqykfList.get(i);
            count = count + Double.parseDouble(hfKf.getKffz());
        }
        ggqykfCount.setText(count + "分");
        setList(ggqykfList, ggqykfListView);
        kf(banji, ggqyhfListView);

    }

    /**
     * Adds a row only for items scoring above zero. The total above still counts every item.
     */
    private void setList(List<HfKf> list, LinearLayout ll) {
        for (int i = 0; i < list.size(); i++) {
            if (Double.parseDouble(list.get(i).getKffz()) > 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_kfx_item, null, false);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView type = (TextView) view.findViewById(R.id.type);
                TextView fenshu = (TextView) view.findViewById(R.id.fenshu);
                name.setText(list.get(i).getName());
                // An empty type hides the label.
                if (StringUtils.isNotEmpty(list.get(i).getType())) {
                    type.setVisibility(View.VISIBLE);
                } else {
                    type.setVisibility(View.GONE);
                }
                type.setText(list.get(i).getType());
                fenshu.setText(list.get(i).getKffz() + "分");
                // The text set just above is replaced with a short form for this type only. Types
                // other than these three keep the layout's default colours.
                if ("公共区域".equals(list.get(i).getType())) {
                    type.setText("公共");
                    type.setTextColor(mContext.getResources().getColor(R.color.green));
                    type.setBackgroundResource(R.drawable.green_xuxian);
                } else if ("违纪".equals(list.get(i).getType())) {
                    type.setTextColor(mContext.getResources().getColor(R.color.orange));
                    type.setBackgroundResource(R.drawable.orange_xuxian);
                } else if ("普通".equals(list.get(i).getType())) {
                    type.setTextColor(mContext.getResources().getColor(R.color.blue));
                    type.setBackgroundResource(R.drawable.blue_xuxian);
                }
                ll.addView(view);
            }
        }
    }

    /**
     * 宿管划分扣分
     */
    private void kf(List<Bj> list, LinearLayout ll) {
        // One row per class, whatever each class's score.
        for (int i = 0; i < list.size(); i++) {
            // Final so the click handlers can read the class id from its tag.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_sg_hf_item, null, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView jia = (ImageView) view.findViewById(R.id.jia);
            ImageView jian = (ImageView) view.findViewById(R.id.jian);
            // Both handlers parse this text, so the layout must give it a numeric starting value.
            final TextView fenshu = (TextView) view.findViewById(R.id.fenshu);
            name.setText(list.get(i).getClassName());
            // The class id rides on the row as its tag and becomes the key in classKffz.
            view.setTag(list.get(i).getClassId());
            jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Double d = Double.parseDouble(fenshu.getText().toString());
                    // Allows a step only while at least 0.5 is unassigned. With count 3.5 and
                    // yhcount 3.0, 3.0 <= 3.0 passes and yhcount becomes 3.5. The next press
                    // fails, because 3.5 > 3.0, and shows the message instead.
                    if (yhcount <= count - 0.5) {
                        fenshu.setText(format(d + 0.5));
                        yhcount = yhcount + 0.5;
                        setBtn();
                        // Stores the formatted text parsed back, so the map holds the one-decimal
                        // value shown.
                        SgHfActivity.this.classKffz.put(view.getTag().toString(), Double.parseDouble(fenshu.getText().toString()));
                    } else {
                        showMessage("划分不能超过总分");
                    }

                }
            });
            jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Double d = Double.parseDouble(fenshu.getText().toString());
                    // The row cannot go below zero, and a press at zero does nothing, with no
                    // message.
                    if (d >= 0.5) {
                        fenshu.setText(format(d - 0.5));
                        SgHfActivity.this.classKffz.put(view.getTag().toString(), Double.parseDouble(fenshu.getText().toString()));
                        yhcount = yhcount - 0.5;
                        setBtn();
                    }

                }
            });
            ll.addView(view);
        }
    }

    public void setBtn() {
        // Exact equality holds here because each change is a 0.5 step. The colour is only a hint,
        // since the click handler makes its own check.
        if (yhcount == count) {

            tj.setBackgroundResource(R.drawable.ssdf_submit);
        } else {
            tj.setBackgroundResource(R.drawable.ssdf_nosubmit);
        }
    }

    private String format(double d) {
        // One decimal place with a point in any locale, e.g. 1 becomes "1.0", so the text parses
        // back with parseDouble.
        return String.format(Locale.US, "%.1f", d);
    }
}
