/*
 * Fills a second section of the same detail screen from the same JSON object, reading xjsy, xjsj,
 * xjshjdList and xjtpList into the xj-prefixed views. It follows the same steps as
 * MyDetailQingJiaUtil with three differences. The header row is optional. The whole node container
 * xjjd is hidden when no rows were added. The connector-line visibility is set explicitly for
 * every row. initialize must run first, because it binds mContext and the views that the other
 * methods use.
 */
package com.dk.mp.ydqj.ui.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.Adapter.QingJiaMyFjAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Fj;
import com.dk.mp.ydqj.entity.Shjd;
import com.dk.mp.ydqj.util.ListViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class MyDetailXiaoJiaUtil {

    TextView xjsy;
    LinearLayout xjsyview, xjjd, xjfj;
    Activity mContext;
    ListView xjfjlist;
    QingJiaMyFjAdapter qingJiaMyFjAdapter;
    LinearLayout xjshjdList;


    /**
     * All views are looked up before the three fill steps run. Each fill step reads its own keys
     * and catches its own failure.
     */
    protected void initialize(Activity mContext, JSONObject object) {
        this.mContext = mContext;
        xjsy = (TextView) mContext.findViewById(R.id.xjsy);
        xjsyview = (LinearLayout) mContext.findViewById(R.id.xjsyview);
        xjfj = (LinearLayout) mContext.findViewById(R.id.xjfj);
        xjfjlist = (ListView) mContext.findViewById(R.id.xjfjlist);
        xjjd = (LinearLayout) mContext.findViewById(R.id.xjjd);
        xjshjdList = (LinearLayout) mContext.findViewById(R.id.xjshjdList);
        setDetail(object);
        shjdList(object);
        tpList(object);
    }

    public void setDetail(JSONObject object) {
        try {
            // If xjsy is missing, getString throws before the text is set, and the catch leaves
            // xjsyview at its layout visibility.
            xjsy.setText(object.getString("xjsy"));
            if (StringUtils.isNotEmpty(object.getString("xjsy"))) {
                xjsyview.setVisibility(View.VISIBLE);
            } else {
                xjsyview.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 更新销假审核节点
     */
    public void shjdList(JSONObject object) {
        try {
            // Unlike the other section, the header row is added only when xjsj is non-empty, so a
            // record with an empty xjsj starts with no rows.
            if (StringUtils.isNotEmpty(object.getString("xjsj"))) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View ff = inflater.inflate(R.layout.qingjia_my_shjd_item_top, null, false);
                TextView shjd_ = (TextView) ff.findViewById(R.id.shjd);
                TextView keys = (TextView) ff.findViewById(R.id.keys);
                TextView values = (TextView) ff.findViewById(R.id.values);
                shjd_.setText("学生申请");
                keys.setText("申请时间");
                values.setText(object.getString("xjsj"));
                xjshjdList.addView(ff);
            }
            // A missing xjshjdList key throws here and skips the visibility step below, leaving
            // xjjd as the layout set it, even if a header row was already added.
            if (object.getJSONArray("xjshjdList").length() > 0) {
                List<Shjd> shjdList = new Gson().fromJson(object.getJSONArray("xjshjdList").toString(), new TypeToken<List<Shjd>>() {
                }.getType());
                for (int i = 0; i < shjdList.size(); i++) {
                    View view = getShjdView(i, shjdList.get(i), shjdList.size());
                    xjshjdList.addView(view);
                }
            }
            // Visibility follows the rows actually added: a header alone keeps xjjd shown, while
            // an empty xjsj with an empty list gives a count of 0 and hides it. Rows are only
            // appended, so a repeat call would also count earlier rows.
            if (xjshjdList.getChildCount() > 0) {
                xjjd.setVisibility(View.VISIBLE);
            } else {
                xjjd.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //审核节点处理
    private View getShjdView(int i, Shjd shjd, int size) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View ff = inflater.inflate(R.layout.qingjia_my_shjd_item, null, false);
        TextView shjg_ = (TextView) ff.findViewById(R.id.shjg);
        TextView shjd_ = (TextView) ff.findViewById(R.id.shjd);
        TextView shr_ = (TextView) ff.findViewById(R.id.shr);
        TextView shsj_ = (TextView) ff.findViewById(R.id.shsj);
        TextView shyj_ = (TextView) ff.findViewById(R.id.shyj);
        TextView line2 = (TextView) ff.findViewById(R.id.line2);
        TextView line3 = (TextView) ff.findViewById(R.id.line3);
        // Both branches are set explicitly. With size 2, row 0 shows its lines and row 1 hides
        // them, whatever the layout default is.
        if (i == size - 1) {
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        } else {
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

        }
        shjg_.setText(shjd.getShjg());
        shjd_.setText(shjd.getShjd());
        shr_.setText(shjd.getShr());
        shsj_.setText(shjd.getShsj());
        shyj_.setText(shjd.getShyj());
        return ff;
    }


    public void tpList(JSONObject object) {
        try {
            // A non-empty xjtpList is parsed into Fj items and bound, and an empty one hides xjfj.
            // A missing key throws and leaves xjfj at its layout visibility.
            if (object.getJSONArray("xjtpList").length() > 0) {
                List<Fj> tpList = new Gson().fromJson(object.getJSONArray("xjtpList").toString(), new TypeToken<List<Fj>>() {
                }.getType());
                qingJiaMyFjAdapter = new QingJiaMyFjAdapter(mContext, tpList);
                xjfjlist.setAdapter(qingJiaMyFjAdapter);
                // This runs after setAdapter so that the sizing sees the adapter's rows.
                ListViewUtil.setListViewHeightBasedOnChildren(xjfjlist);
                xjfj.setVisibility(View.VISIBLE);
            } else {
                xjfj.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
