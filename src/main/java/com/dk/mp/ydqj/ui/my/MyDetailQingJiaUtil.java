/*
 * Fills one section of the detail screen from a single JSON object. It looks up views on the given
 * Activity, sets the qjsy text and toggles its container, and appends a header row plus one row
 * per review node to a vertical layout. It then binds the tpList entries to a list adapter.
 * initialize must run first, because it sets mContext and the view fields that the other methods
 * use. Each step catches its own exceptions, so a missing key only cuts that step short.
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

public class MyDetailQingJiaUtil {

    TextView qjsy;
    LinearLayout qjsyview,shjdlist,fj;
    ListView fjlist;
    Activity mContext;
    QingJiaMyFjAdapter qingJiaMyFjAdapter;
    /**
     * Views are looked up before any filling. The three fill steps read different keys and do not
     * depend on one another.
     */
    protected void initialize(Activity mContext, JSONObject object) {
        this.mContext = mContext;
        qjsy = (TextView)mContext.findViewById(R.id.qjsy);
        qjsyview = (LinearLayout)mContext.findViewById(R.id.qjsyview);
        fj = (LinearLayout)mContext.findViewById(R.id.fj);
        fjlist = (ListView)mContext.findViewById(R.id.fjlist);
        shjdlist = (LinearLayout)mContext.findViewById(R.id.shjdlist);
        setDetail(object);
        shjdList(object);
        tpList(object);
    }

    public void setDetail(JSONObject object){
        try{
            // If qjsy is missing, getString throws before anything is set, and the catch leaves
            // both the text and the container visibility as the layout defines them.
            qjsy.setText(object.getString("qjsy"));
            if(StringUtils.isNotEmpty(object.getString("qjsy"))){
                qjsyview.setVisibility(View.VISIBLE);
            }else{
                qjsyview.setVisibility(View.GONE);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * 更新审核节点
     */
    public void shjdList(JSONObject object) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent so it can be passed to addView. Rows are only ever appended,
            // never cleared, so calling this twice on the same Activity duplicates every row.
            View ff = inflater.inflate(R.layout.qingjia_my_shjd_item_top, null, false);
            TextView shjd_ = (TextView) ff.findViewById(R.id.shjd);
            TextView keys = (TextView) ff.findViewById(R.id.keys);
            TextView values = (TextView) ff.findViewById(R.id.values);
            shjd_.setText("学生申请");
            keys.setText("申请时间");
            values.setText(object.getString("sqsj"));
            shjdlist.addView(ff);
            // The header row is added unconditionally before this check. An empty shjdList
            // therefore leaves just the header, and a missing key throws after the header is
            // already in place.
            if (object.getJSONArray("shjdList").length() > 0) {
                List<Shjd> shjdList = new Gson().fromJson(object.getJSONArray("shjdList").toString(), new TypeToken<List<Shjd>>() {
                }.getType());
                for (int i = 0; i < shjdList.size(); i++) {
                    View view = getShjdView(i, shjdList.get(i), shjdList.size());
                    shjdlist.addView(view);
                }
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
        // The connector lines are hidden only on the last node; with size 3, only i == 2 hides
        // them, and the other rows keep the layout's own visibility.
        if (i == size - 1) {
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);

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
            // A non-empty tpList is parsed into Fj items and shown, and an empty one hides the fj
            // block. A missing key throws and leaves the block as the layout defines it.
            if (object.getJSONArray("tpList").length() > 0) {
                List<Fj> tpList = new Gson().fromJson(object.getJSONArray("tpList").toString(), new TypeToken<List<Fj>>() {
                }.getType());
                qingJiaMyFjAdapter = new QingJiaMyFjAdapter(mContext, tpList);
                fjlist.setAdapter(qingJiaMyFjAdapter);
                // This runs after setAdapter so that the sizing sees the adapter's rows.
                ListViewUtil.setListViewHeightBasedOnChildren(fjlist);
                fj.setVisibility(View.VISIBLE);
            } else {
                fj.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
