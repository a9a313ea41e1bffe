/*
 * Shows one leave request in detail and lets an approver act on it or open a cancellation request.
 * initialize binds the views, reads the request id and display flags from the launching Intent,
 * and sets button and section visibility from those flags. When the network check passes, it also
 * calls getData. getData posts the id and hands the response's "data" object in turn to setDetail,
 * shjdList, xjjdList and tpList, each of which fills its own part of the layout. onClick turns the
 * approval buttons into a launch of the matching approval screen with a status value, and switches
 * between the leave and cancellation tabs.
 */
package com.dk.mp.ydqj.ui.my;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.Adapter.QingJiaMyFjAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Fj;
import com.dk.mp.ydqj.entity.Shjd;
import com.dk.mp.ydqj.ui.qjsp.QingJiaShenPiActivity;
import com.dk.mp.ydqj.ui.xjsp.XiaoJiaShenPiActivity;
import com.dk.mp.ydqj.util.ColorUtils;
import com.dk.mp.ydqj.util.ListViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的申请详情
 */
public class QingJiaMyDetailActivityBak extends MyActivity implements View.OnClickListener {

    private TextView qjlx;
    private TextView dqzt;
    private TextView kssj;
    private TextView jssj;
    private TextView qjts;
    private TextView jbmc;
    private TextView jtjb;
    private TextView mqzk;
    private TextView zt;
    private TextView zybz;
    private TextView qjsy;
    private TextView xsxm;// 学生姓名
    private TextView xjzt;// 销假状态
    public static QingJiaMyDetailActivityBak instance;
    /**
     * Request id from the "id" extra; it is sent to the detail endpoint and passed on to each
     * screen that onClick opens.
     */
    private String id = "";
    QingJiaMyFjAdapter qingJiaMyFjAdapter;

    ListView fjlist;
    LinearLayout shjd;
    LinearLayout fj;
    LinearLayout shlist;
    LinearLayout bingjia;

    Button btg;
    Button tg;
    Button th;
    Button xj;
    /**
     * The two tab headers; tapping one switches between the qjview and xjview sections.
     */
    TextView qingjia, xiaojia;
    private String type;//yb 已办 db待办
    private String xj_;//是否可销假
    /**
     * "xiaojia" sends the three approval buttons to XiaoJiaShenPiActivity instead of
     * QingJiaShenPiActivity; "qingjia" is the only value that shows th for a pending item.
     */
    private String from;
    /**
     * Cancellation status text from the "xjzt" extra; when non-empty it is shown and coloured,
     * otherwise its row is hidden.
     */
    private String xjzt_;//销假状态
    LinearLayout xjztview;
    LinearLayout xjjd;
    LinearLayout xjshjdList;



    @Override
    protected int getLayoutID() {
        return R.layout.qingjia_my_detail;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("请假详情");
        // This is overwritten by each new instance and cleared when that one is destroyed, so it
        // refers to the most recently created detail screen while it lives.
        instance = this;

        qjlx = (TextView) findViewById(R.id.qjlx);
        dqzt = (TextView) findViewById(R.id.dqzt);
        kssj = (TextView) findViewById(R.id.kssj);
        jssj = (TextView) findViewById(R.id.jssj);
        qjts = (TextView) findViewById(R.id.qjts);
        jbmc = (TextView) findViewById(R.id.jbmc);
        jtjb = (TextView) findViewById(R.id.jtjb);
        mqzk = (TextView) findViewById(R.id.mqzk);
        zt = (TextView) findViewById(R.id.zt);
        zybz = (TextView) findViewById(R.id.zybz);
        qjsy = (TextView) findViewById(R.id.qjsy);
        xsxm = (TextView) findViewById(R.id.xsxm);
        xjzt = (TextView) findViewById(R.id.xjzt);
        qingjia = findViewById(R.id.qingjia);
        xiaojia = findViewById(R.id.xiaojia);
        xjjd = findViewById(R.id.xjjd);
        xjztview = (LinearLayout) findViewById(R.id.xjztview);
        xjshjdList = (LinearLayout) findViewById(R.id.xjshjdList);


        fj = (LinearLayout) findViewById(R.id.fj);
        shjd = (LinearLayout) findViewById(R.id.shjd);
        bingjia = (LinearLayout) findViewById(R.id.bingjia);
        fjlist = (ListView) findViewById(R.id.fjlist);
        shlist = (LinearLayout) findViewById(R.id.shjdlist);

        tg = (Button) findViewById(R.id.tg);
        btg = (Button) findViewById(R.id.btg);
        th = (Button) findViewById(R.id.th);
        xj = (Button) findViewById(R.id.xj);

        tg.setOnClickListener(this);
        btg.setOnClickListener(this);
        th.setOnClickListener(this);
        xj.setOnClickListener(this);
        qingjia.setOnClickListener(this);
        xiaojia.setOnClickListener(this);
        mContext = this;
        // All flags come from the launching Intent; a missing extra gives null, which each equals
        // check below treats as no match.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        xj_ = getIntent().getStringExtra("xj");
        xjzt_ = getIntent().getStringExtra("xjzt");
        from = getIntent().getStringExtra("from");
        // Without a network the request is never sent, so the screen keeps only what the extras
        // below fill in.
        if (DeviceUtil.checkNet()) {
            getData(id);
        }

        // The sick-leave block depends on the type name passed in the Intent, not on the qjlxmc
        // later returned by the server.
        if ("病假".equals(getIntent().getStringExtra("qjlxmc"))) {
            bingjia.setVisibility(View.VISIBLE);
        } else {
            bingjia.setVisibility(View.GONE);
        }
        // Only the exact string "true" shows the cancel button; null or any other text hides it.
        if ("true".equals(xj_)) {
            xj.setVisibility(View.VISIBLE);
        } else {
            xj.setVisibility(View.GONE);
        }
        if( StringUtils.isNotEmpty(xjzt_) ) {
            xjztview.setVisibility(View.VISIBLE);
            xjzt.setText(xjzt_);
            ColorUtils.setColor( mContext, xjzt, xjzt_);

        }else {
            xjztview.setVisibility(View.GONE);
        }

        // Pending items ("db") get pass and reject, plus send-back only when opened from the
        // "qingjia" flow; finished items ("yb") get no action buttons; any other type leaves the
        // buttons as the layout defines them.
        if ("db".equals(type)) {
            tg.setVisibility(View.VISIBLE);
            btg.setVisibility(View.VISIBLE);
            if ("qingjia".equals(from)) {
                th.setVisibility(View.VISIBLE);
            } else {
                th.setVisibility(View.GONE);
            }

        } else if ("yb".equals(type)) {
            tg.setVisibility(View.GONE);
            btg.setVisibility(View.GONE);
            th.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog that both callbacks hide; the request body holds only the id.
     */
    public void getData(String id) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/detail", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Everything below reads from the nested "data" object; if it is absent, the
                    // catch shows the failure message and none of the four fill steps run.
                    jsonObject = jsonObject.getJSONObject("data");
                    // Each fill step catches its own exceptions, so a malformed part, such as a
                    // missing list, leaves that section unfilled while the others still render.
                    setDetail(jsonObject);
                    shjdList(jsonObject);
                    xjjdList(jsonObject);
                    tpList(jsonObject);


                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("提交失败");
                }
                // Placed after the catch so the dialog closes whether parsing succeeded or failed.
                hideProgressDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Fills the text fields in order; getString throws on the first missing key, so that field and
     * every one after it keep their layout text.
     */
    public void setDetail(JSONObject jsonObject) {
        try {
            qjlx.setText(jsonObject.getString("qjlxmc"));
            dqzt.setText(jsonObject.getString("qjzt"));
            ColorUtils.setColor(mContext, dqzt, jsonObject.getString("qjzt"));
            kssj.setText(jsonObject.getString("kssj"));
            jssj.setText(jsonObject.getString("jssj"));
            // The day count gets a 天 suffix, so "3" is shown as 3天.
            qjts.setText(jsonObject.getString("qjts") + "天");
            jbmc.setText(jsonObject.getString("jbmc"));
            jtjb.setText(jsonObject.getString("jtjb"));
            mqzk.setText(jsonObject.getString("mqzk"));
            zt.setText(jsonObject.getString("zt"));
            zybz.setText(jsonObject.getString("zyzz"));
            qjsy.setText(jsonObject.getString("qjsy"));
            // The student name comes from the "xs" Intent extra, not from the response.
            xsxm.setText(getIntent().getStringExtra("xs"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the approval timeline in shlist: a fixed first row with the application time sqsj,
     * then one row per shjdList entry in server order. Rows are appended with addView, so each
     * call adds to whatever shlist already holds.
     */
    public void shjdList(JSONObject jsonObject) {

        try {

            LayoutInflater flater = LayoutInflater.from(mContext);
            // The header row uses its own top layout; its labels are fixed here and only the time
            // value comes from the response.
            View jdView = flater.inflate(R.layout.qingjia_my_shjd_item_top, null, false);
            TextView jd = (TextView) jdView.findViewById(R.id.shjd);
            TextView key = (TextView) jdView.findViewById(R.id.keys);
            TextView values = (TextView) jdView.findViewById(R.id.values);
            jd.setText("学生申请");
            key.setText("申请时间");
            values.setText(jsonObject.getString("sqsj") );

            shlist.addView(jdView);
            // An empty shjdList leaves just the application row; a missing one throws after that
            // row is already added and before any node is.
            if (jsonObject.getJSONArray("shjdList").length() > 0) {
                // Gson maps each array element onto Shjd; the org.json array is handed over as its
                // string form.
                List<Shjd> list = new Gson().fromJson(jsonObject.getJSONArray("shjdList").toString(), new TypeToken<List<Shjd>>() {
                }.getType());

                for (int i = 0; i < list.size(); i++) {
                    View itemView = getShjdView(i, list.get(i), list.size());
                    shlist.addView(itemView);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inflates one approval node; k is its index and size the node count, used only to recognise
     * the last node.
     */
    private View getShjdView( int k, Shjd shjd , int size){


        LayoutInflater flater = LayoutInflater.from(mContext);
        // Each node is freshly inflated, so every node except the last keeps the layout's default
        // line visibility.
        View itemView = flater.inflate(R.layout.qingjia_my_shjd_item, null, false);

        TextView shjgTV = (TextView) itemView.findViewById(R.id.shjg);
        TextView shjdTV = (TextView) itemView.findViewById(R.id.shjd);
        TextView shrTV = (TextView) itemView.findViewById(R.id.shr);
        TextView shsjTV = (TextView) itemView.findViewById(R.id.shsj);
        TextView shyjTV = (TextView) itemView.findViewById(R.id.shyj);

        TextView line2 = (TextView) itemView.findViewById(R.id.line2);
        TextView line3 = (TextView) itemView.findViewById(R.id.line3);


        // the last node has no connecting line below it
        if (k==size-1) {
            // With three nodes, only k = 2 hides line2 and line3.
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        }


        shjgTV.setText(shjd.getShjg());
        shjdTV.setText(shjd.getShjd());
        shrTV.setText(shjd.getShr());
        shsjTV.setText(shjd.getShsj());
        shyjTV.setText(shjd.getShyj());


        return itemView;
    }

    /**
     * Fills the cancellation timeline from xjshjdList and shows the xjjd section only when it has
     * at least one node; an empty list hides it.
     */
    public void xjjdList(JSONObject jsonObject) {
        try {

            if (jsonObject.getJSONArray("xjshjdList").length() > 0) {
                List<Shjd> list = new Gson().fromJson(jsonObject.getJSONArray("xjshjdList").toString(), new TypeToken<List<Shjd>>() {
                }.getType());

                for (int i = 0; i < list.size(); i++) {
                    View itemView = getxjjdView(i, list.get(i), list.size());
                    xjshjdList.addView(itemView);
                }
                xjjd.setVisibility(View.VISIBLE);
            } else {
                xjjd.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same row layout as getShjdView, but also hides line1 on the first node and sets
     * every line's visibility explicitly.
     */
    private View getxjjdView(int k, Shjd shjd, int size) {
        LayoutInflater flater = LayoutInflater.from(mContext);
        View itemView = flater.inflate(R.layout.qingjia_my_shjd_item, null, false);

        TextView shjgTV = (TextView) itemView.findViewById(R.id.shjg);
        TextView shjdTV = (TextView) itemView.findViewById(R.id.shjd);
        TextView shrTV = (TextView) itemView.findViewById(R.id.shr);
        TextView shsjTV = (TextView) itemView.findViewById(R.id.shsj);
        TextView shyjTV = (TextView) itemView.findViewById(R.id.shyj);

        View line1 = itemView.findViewById(R.id.line1);
        TextView line2 = (TextView) itemView.findViewById(R.id.line2);
        TextView line3 = (TextView) itemView.findViewById(R.id.line3);

        // hide the line above the first node and below the last one
        if (k == 0) {
            // With a single node, k = 0 is both first and last, so line1, line2 and line3 are all
            // hidden.
            line1.setVisibility(View.INVISIBLE);
        }else {
            line1.setVisibility(View.VISIBLE);

        }
        if (k == size - 1) {
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        }else {
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

        }


        shjgTV.setText(shjd.getShjg());
        shjdTV.setText(shjd.getShjd());
        shrTV.setText(shjd.getShr());
        shsjTV.setText(shjd.getShsj());
        shyjTV.setText(shjd.getShyj());

        return itemView;

    }

    /**
     * Shows the attachments from tpList through QingJiaMyFjAdapter, or hides the fj section when
     * the list is empty.
     */
    public void tpList(JSONObject jsonObject) {
        try {
            if (jsonObject.getJSONArray("tpList").length() > 0) {
                List<Fj> list = new Gson().fromJson(jsonObject.getJSONArray("tpList").toString(), new TypeToken<List<Fj>>() {
                }.getType());

                qingJiaMyFjAdapter = new QingJiaMyFjAdapter(mContext, list);
                fjlist.setAdapter(qingJiaMyFjAdapter);
                // Called only after setAdapter, once the adapter holds the attachment rows.
                ListViewUtil.setListViewHeightBasedOnChildren(fjlist);


                fj.setVisibility(View.VISIBLE);
            } else {
                fj.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // tg, btg and th differ only in the status they send: "pass", "reject" or "back".
        if (v.getId() == R.id.tg) {
            Intent intent = new Intent(this, QingJiaShenPiActivity.class);
            // A from value of "xiaojia" swaps the target for the cancellation approval screen; the
            // extras are added afterwards so they land on whichever Intent is kept.
            if ("xiaojia".equals(from)) {
                intent = new Intent(this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "pass");
            startActivity(intent);
        } else if (v.getId() == R.id.btg) {
            Intent intent = new Intent(this, QingJiaShenPiActivity.class);
            if ("xiaojia".equals(from)) {
                intent = new Intent(this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "reject");
            startActivity(intent);
        } else if (v.getId() == R.id.xj) {
            // The cancel button opens XiaoJiaMyActivity with only the request id.
            Intent intent = new Intent(this, XiaoJiaMyActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (v.getId() == R.id.th) {
            Intent intent = new Intent(this, QingJiaShenPiActivity.class);
            if ("xiaojia".equals(from)) {
                intent = new Intent(this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "back");
            startActivity(intent);
        } else if (v.getId() == R.id.qingjia) {
            // The two tabs swap selected and unselected colours and backgrounds, and show either
            // qjview or xjview, never both.
            qingjia.setTextColor(getResources().getColor(R.color.detail_xz_txt));
            qingjia.setBackgroundResource(R.drawable.detail_xz_bg);
            xiaojia.setTextColor(getResources().getColor(R.color.detail_wxz_txt));
            xiaojia.setBackgroundResource(R.drawable.detail_wxz_bg);
            findViewById(R.id.qjview).setVisibility(View.VISIBLE);
            findViewById(R.id.xjview).setVisibility(View.GONE);
        } else if (v.getId() == R.id.xiaojia) {
            xiaojia.setTextColor(getResources().getColor(R.color.detail_xz_txt));
            xiaojia.setBackgroundResource(R.drawable.detail_xz_bg);
            qingjia.setTextColor(getResources().getColor(R.color.detail_wxz_txt));
            qingjia.setBackgroundResource(R.drawable.detail_wxz_bg);
            findViewById(R.id.qjview).setVisibility(View.GONE);
            findViewById(R.id.xjview).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older screen's destruction from clearing the reference that
        // a newer screen has set.
        if (instance == this) {
            instance = null;
        }
    }
}
