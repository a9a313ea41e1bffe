/*
 * Shows the detail of one record, identified by the id intent extra. initialize binds views, reads
 * the intent extras to decide which blocks and action buttons are visible, and, if the network
 * check passes, posts the id to apps/qingjia/detail. The response's data object is rendered in
 * three passes: setDetail here, then MyDetailQingJiaUtil and MyDetailXiaoJiaUtil, which look up
 * their own views on this Activity. Action buttons open an approval screen chosen by the from
 * extra and pass it the id and a status. The two tab labels switch between qjview and xjview.
 */
package com.dk.mp.ydqj.ui.my;

import android.content.Intent;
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
import com.dk.mp.ydqj.ui.qjsp.QingJiaShenPiActivity;
import com.dk.mp.ydqj.ui.xjsp.XiaoJiaShenPiActivity;
import com.dk.mp.ydqj.util.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QingJiaMyDetailActivity extends MyActivity implements View.OnClickListener {

    /**
     * Reassigned on every initialize and cleared when that instance is destroyed, so it refers to
     * the most recently created instance while it lives.
     */
    public static QingJiaMyDetailActivity instance;
    /**
     * The empty default is overwritten in initialize by getStringExtra, which returns null when
     * the extra is absent.
     */
    private String id = "";
    Button tg, btg, th, xj;
    LinearLayout shjd, fj;
    LinearLayout bingjia;
    TextView qingjia, xiaojia;
    private TextView qjlx, dqzt, kssj, jssj, qjts, jbmc, jtjb, mqzk, zt, zybz, qjsy, xsxm, xjzt;
    ListView fjlist;
    LinearLayout shlist;
    QingJiaMyFjAdapter qingJiaMyFjAdapter;
    private String from;
    LinearLayout xjjd, xjztview, xjshjdList;
    private String type;
    private String xj_;
    private String xjzt_;

    @Override
    protected int getLayoutID() {
        return R.layout.qingjia_my_detail;
    }


    @Override
    protected void initialize() {
        super.initialize();
        setTitle("请假详情");
        // Assigned on every initialize and cleared in onDestroy only if it still points to this
        // instance.
        instance = this;
        qjlx = (TextView) findViewById(R.id.qjlx);
        dqzt = (TextView) findViewById(R.id.dqzt);
        kssj = (TextView) findViewById(R.id.kssj);
        jssj = (TextView) findViewById(R.id.jssj);
        qjts = (TextView) findViewById(R.id.qjts);
        jbmc = (TextView) findViewById(R.id.jbmc);
        jtjb = (TextView) findViewById(R.id.jtjb);
        mqzk = (TextView) findViewById(R.id.mqzk);
        qingjia = (TextView) findViewById(R.id.qingjia);
        xiaojia = (TextView) findViewById(R.id.xiaojia);
        zt = (TextView) findViewById(R.id.zt);
        zybz = (TextView) findViewById(R.id.zybz);
        qjsy = (TextView) findViewById(R.id.qjsy);
        xsxm = (TextView) findViewById(R.id.xsxm);
        xjzt = (TextView) findViewById(R.id.xjzt);
        xjjd = (LinearLayout) findViewById(R.id.xjjd);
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

        // mContext must be set before getData, because the response callback passes it to
        // ColorUtils and to both section helpers.
        mContext = this;
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        xj_ = getIntent().getStringExtra("xj");
        xjzt_ = getIntent().getStringExtra("xjzt");
        from = getIntent().getStringExtra("from");
        // Without a network connection, no request is sent and the data fields keep their layout
        // text. The intent-driven visibility below still applies.
        if (DeviceUtil.checkNet()) {
            getData(id);
        }
        // The bingjia block is shown only when the qjlxmc extra equals this literal exactly; a
        // null extra hides it.
        if ("病假".equals(getIntent().getStringExtra("qjlxmc"))) {
            bingjia.setVisibility(View.VISIBLE);
        } else {
            bingjia.setVisibility(View.GONE);
        }
        // The xj button appears only for the exact string "true", so a missing extra hides it.
        if ("true".equals(xj_)) {
            xj.setVisibility(View.VISIBLE);
        } else {
            xj.setVisibility(View.GONE);
        }

        // The xjzt block is driven by the intent extra alone, not by the response. An empty or
        // missing value hides it.
        if (StringUtils.isNotEmpty(xjzt_)) {
            xjztview.setVisibility(View.VISIBLE);
            xjzt.setText(xjzt_);
            ColorUtils.setColor(mContext, xjzt, xjzt_);
        } else {
            xjztview.setVisibility(View.GONE);
        }

        // When type is "db", tg and btg are shown, and th is shown only when from is "qingjia".
        // When type is "yb", all three are hidden. Any other type, including null, leaves the
        // layout defaults.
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
     * The progress dialog opens before the request and is closed in both callbacks.
     */
    public void getData(String id) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/detail", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Rendering runs in the order setDetail, then the leave helper, then the xj
                    // helper. A missing data key throws before any of them runs, and the catch
                    // shows a message.
                    JSONObject data = jsonObject.getJSONObject("data");
                    setDetail(data);
                    new MyDetailQingJiaUtil().initialize(mContext, data);
                    new MyDetailXiaoJiaUtil().initialize(mContext, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("提交失败");
                }
                // This call sits outside the try, so the dialog closes whether rendering succeeded
                // or failed.
                hideProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error only closes the dialog, and the user sees no message.
                hideProgressDialog();
            }
        });
    }

    /**
     * The fields are filled in order, and the first missing key throws. For example, a missing
     * jbmc leaves jbmc, jtjb, mqzk, zt, zybz, qjsy and xsxm unset.
     */
    public void setDetail(JSONObject object) {
        try {
            qjlx.setText(object.getString("qjlxmc"));
            dqzt.setText(object.getString("qjzt"));
            ColorUtils.setColor(mContext, dqzt, object.getString("qjzt"));
            kssj.setText(object.getString("kssj"));
            jssj.setText(object.getString("jssj"));
            // A fixed suffix is appended to the qjts value, so the view never shows a bare number.
            qjts.setText(object.getString("qjts") + "天");
            jbmc.setText(object.getString("jbmc"));
            jtjb.setText(object.getString("jtjb"));
            mqzk.setText(object.getString("mqzk"));
            zt.setText(object.getString("zt"));
            zybz.setText(object.getString("zyzz"));
            qjsy.setText(object.getString("qjsy"));
            // xsxm comes from the xs intent extra rather than from the response.
            xsxm.setText(getIntent().getStringExtra("xs"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // tg, btg and th share one pattern: the target defaults to QingJiaShenPiActivity and
        // switches to XiaoJiaShenPiActivity when from is "xiaojia". The status sent is pass,
        // reject or back.
        if (v.getId() == R.id.tg) {
            intent = new Intent(QingJiaMyDetailActivity.this, QingJiaShenPiActivity.class);
            if ("xiaojia".equals(from)) {
                intent = new Intent(QingJiaMyDetailActivity.this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "pass");
            startActivity(intent);
        } else if (v.getId() == R.id.btg) {
            intent = new Intent(QingJiaMyDetailActivity.this, QingJiaShenPiActivity.class);
            if ("xiaojia".equals(from)) {
                intent = new Intent(QingJiaMyDetailActivity.this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "reject");
            startActivity(intent);
        } else if (v.getId() == R.id.xj) {
            // The xj button opens XiaoJiaMyActivity with only the id, regardless of from or type.
            intent = new Intent(QingJiaMyDetailActivity.this, XiaoJiaMyActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (v.getId() == R.id.th) {
            intent = new Intent(QingJiaMyDetailActivity.this, QingJiaShenPiActivity.class);
            if ("xiaojia".equals(from)) {
                intent = new Intent(QingJiaMyDetailActivity.this, XiaoJiaShenPiActivity.class);
            }
            intent.putExtra("id", id);
            intent.putExtra("status", "back");
            startActivity(intent);
        } else if (v.getId() == R.id.qingjia) {
            // The tab switch only swaps the label styling and the visibility of qjview and xjview,
            // and it triggers no reload.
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
        // The identity check keeps a newer instance's reference from being cleared when an older
        // instance is destroyed later.
        if (instance == this) {
            instance = null;
        }
    }
}
